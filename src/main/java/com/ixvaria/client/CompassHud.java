package com.ixvaria.client;

import com.ixvaria.client.worldmap.MapPins;
import com.ixvaria.client.worldmap.MarkerIcon;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/** A compass read at the top of the screen, a thin window onto the horizon with bearings and the world map's own pins. */
public final class CompassHud {

    private static final int WIDTH = 260;
    private static final int HEIGHT = 16;
    private static final int TOP = 4;
    /** Degrees of horizon the strip shows across its width. */
    private static final float SPAN = 200f;

    private static final String[] POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private static final int BACKGROUND = 0x90202125;
    private static final int BORDER = 0x60FFFFFF;

    private CompassHud() {}

    /** Compass north is the player's view yaw turned half a turn. */
    private static float heading(float yaw) {
        // Yaw 0 faces south and reads 180; yaw -90 faces east and reads 90.
        return Mth.positiveModulo(yaw + 180f, 360f);
    }

    /** Where a bearing sits along the strip, negative to the left of the heading. */
    private static float offset(float bearing, float heading) {
        // Wrapped into -180 to 180, so bearing 10 at heading 350 sits at +20, not -340.
        return Mth.wrapDegrees(bearing - heading);
    }

    /** The HUD layer; NeoForgeClientSetup registers it. */
    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (!ClientSettings.showCompass()
                || mc.player == null
                || mc.options.hideGui
                || mc.getDebugOverlay().showDebugScreen()
                || mc.screen instanceof WorldMapScreen) {
            return;
        }

        Font font = mc.font;
        float heading = heading(mc.player.getViewYRot(delta.getGameTimeDeltaPartialTick(true)));
        int left = (g.guiWidth() - WIDTH) / 2;
        int right = left + WIDTH;
        int center = left + WIDTH / 2;
        // 260 pixels over 200 degrees is 1.3 pixels per degree.
        float perDegree = WIDTH / SPAN;

        // Background with the four corner pixels left out, the outline drawn over it.
        g.fill(left + 1, TOP, right - 1, TOP + HEIGHT, BACKGROUND);
        g.fill(left, TOP + 1, left + 1, TOP + HEIGHT - 1, BACKGROUND);
        g.fill(right - 1, TOP + 1, right, TOP + HEIGHT - 1, BACKGROUND);
        g.renderOutline(left, TOP, WIDTH, HEIGHT, BORDER);

        // Clips ticks, labels and pins to the strip's inside.
        g.enableScissor(left + 1, TOP, right - 1, TOP + HEIGHT);

        // A tick every fifteen degrees, with a labelled point every forty-five.
        for (int bearing = 0; bearing < 360; bearing += 15) {
            float off = offset(bearing, heading) * perDegree;
            // Ten pixels of slack so a label half past the edge is clipped instead of popping out.
            if (Math.abs(off) > WIDTH / 2f + 10f) continue;
            int x = Math.round(center + off);
            int alpha = fade(off);
            if (bearing % 45 == 0) {
                String label = POINTS[bearing / 45];
                int color = bearing == 0 ? 0xE85A5A : 0xFFFFFF;
                g.drawString(font, label, x - font.width(label) / 2, TOP + 4, alpha << 24 | color, false);
            } else {
                // Ticks draw at half the label opacity.
                g.fill(x, TOP + 6, x + 1, TOP + 11, alpha / 2 << 24 | 0xFFFFFF);
            }
        }

        drawPins(g, mc, heading, center, perDegree);
        g.disableScissor();

        // The caret marks the heading.
        g.fill(center, TOP - 1, center + 1, TOP + HEIGHT + 1, 0xFFFFFFFF);
        // Rounding first, then the modulo, makes 359.6 read 0 rather than 360.
        String reading = (Math.round(heading) % 360) + "\u00B0";
        g.drawString(font, reading, center - font.width(reading) / 2 + 1, TOP + HEIGHT + 3, 0xFFFFFFFF, true);
    }

    /** Drops the world map's own pins on the strip, in their own glyphs and colors. */
    private static void drawPins(GuiGraphics g, Minecraft mc, float heading, int center, float perDegree) {
        for (MapPins.Pin pin : MapPins.current()) {
            // A pin on top of the player says nothing about which way to go.
            double dx = pin.x() + 0.5 - mc.player.getX();
            double dz = pin.z() + 0.5 - mc.player.getZ();
            // Squared distance, so pins within two blocks are skipped.
            if (dx * dx + dz * dz < 4.0) continue;

            // Compass bearing: north is minus z, east is plus x.
            float bearing = (float) Math.toDegrees(Math.atan2(dx, -dz));
            float off = offset(bearing, heading);
            float x = center + off * perDegree;
            // Unlike ticks, pins near the edge are dropped with a four-pixel margin so the glyph
            // stays inside.
            if (Math.abs(x - center) > WIDTH / 2f - 4f) continue;
            MarkerIcon.draw(g, x, TOP + HEIGHT / 2f, pin.scale() * 0.55f, pin.symbol(), pin.color());
        }
    }

    /** Full strength at the caret, thinning out toward the edges. */
    private static int fade(float off) {
        // Zero offset gives 255; at 130 pixels, the strip's half width, it drops to the floor of
        // 32.
        float t = 1f - Math.min(1f, Math.abs(off) / (WIDTH * 0.5f));
        return Math.max(32, Math.round(32 + t * 223));
    }
}
