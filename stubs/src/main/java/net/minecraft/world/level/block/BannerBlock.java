// Stand-in for Minecraft's net.minecraft.world.level.block.BannerBlock: a standing banner of one base
// colour; byColor finds the banner of a colour.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;

public class BannerBlock extends Block {
    private static final Map<DyeColor, Block> BY_COLOR = new EnumMap<>(DyeColor.class);

    private final DyeColor color;

    public BannerBlock(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
        BY_COLOR.put(color, this);
    }

    public static Block byColor(DyeColor color) {
        Block white = Blocks.WHITE_BANNER; // loads Blocks, which makes the vanilla banners
        return BY_COLOR.getOrDefault(color, white);
    }

    public DyeColor getColor() {
        return color;
    }
}
