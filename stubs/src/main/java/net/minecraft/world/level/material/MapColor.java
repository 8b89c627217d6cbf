// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor: the colour a block shows on
// maps (an id and an RGB value).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor GRASS = new MapColor(1, 0x7FB238);
    public static final MapColor SAND = new MapColor(2, 0xF7E9A3);
    public static final MapColor FIRE = new MapColor(4, 0xFF0000);
    public static final MapColor SNOW = new MapColor(8, 0xFFFFFF);
    public static final MapColor DIRT = new MapColor(10, 0x976D4D);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor WATER = new MapColor(12, 0x4040FF);
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor PLANT = new MapColor(7, 0x007C00);
    public static final MapColor COLOR_ORANGE = new MapColor(15, 0xD87F33);
    public static final MapColor COLOR_BROWN = new MapColor(26, 0x664C33);
    public static final MapColor COLOR_GREEN = new MapColor(27, 0x667F33);
    public static final MapColor COLOR_RED = new MapColor(28, 0x993333);
    public static final MapColor COLOR_BLACK = new MapColor(29, 0x191919);
    public static final MapColor GOLD = new MapColor(30, 0xFAEE4D);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }

    /** This colour as a map pixel shaded by {@code brightness}: 0xAABBGGRR as MC (0 for NONE). */
    public int calculateRGBColor(Brightness brightness) {
        if (this == NONE) {
            return 0;
        }
        int r = (col >> 16 & 0xFF) * brightness.modifier / 255;
        int g = (col >> 8 & 0xFF) * brightness.modifier / 255;
        int b = (col & 0xFF) * brightness.modifier / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    /**
     * Minecraft also has a darker fourth level, LOWEST, with modifier 135, which this stub lacks.
     */
    public enum Brightness {
        LOW(180),
        NORMAL(220),
        HIGH(255);

        public final int modifier;

        Brightness(int modifier) {
            this.modifier = modifier;
        }
    }
}
