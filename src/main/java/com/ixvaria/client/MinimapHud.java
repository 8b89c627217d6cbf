/*
 * Draws the HUD minimap: a square map centered on the player, with pins and a heading arrow,
 * inside a border tinted by the country owning the player's chunk. Below it sits a legend panel
 * with that country's name and flag, and optionally the facing and block coordinates. render reads
 * the settings and looks up the country, then sizes the legend to fit its text. It draws the
 * border, map, pins, arrow and legend in that order, so later layers cover earlier ones.
 */
package com.ixvaria.client;

import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.client.map.MapRenderer;
import com.ixvaria.client.worldmap.MapPins;
import com.ixvaria.client.worldmap.MarkerIcon;
import com.ixvaria.network.CountryInfo;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Mini mapa num canto da tela, com a legenda do pais atual e, opcionalmente, as coordenadas.
 */
public final class MinimapHud {

    private MinimapHud() {
    }

    private static final int FRAME = 0xFF101010;
    private static final int PANEL = 0xC0101010;

    /** Respiro das bordas da tela, em pixels. */
    private static final int MARGIN = 5;

    /**
     * Projects each pin from blocks to pixels: offset from the player, times zoom (pixels per
     * block), around the map center, with +0.5 aiming at the block center. Example: with zoom 2,
     * map 64 at x 5, and the player at x 90.0, a pin at x 100 lands at 5 + 32 + 21 = 58.
     */
    private static void drawPins(GuiGraphics g, Minecraft mc, int x, int y, int map, float zoom) {
        g.enableScissor(x, y, x + map, y + map);
        for (var pin : MapPins.current()) {
            float px = (float) (x + map / 2.0 + (pin.x() + 0.5 - mc.player.getX()) * zoom);
            float pz = (float) (y + map / 2.0 + (pin.z() + 0.5 - mc.player.getZ()) * zoom);
            // Pins more than 6 pixels past an edge are skipped; nearer ones still draw so an icon
            // straddling the edge shows partly, clipped by the scissor.
            if (px < x - 6 || pz < y - 6 || px > x + map + 6 || pz > y + map + 6) continue;
            MarkerIcon.draw(g, px, pz, pin.scale() * 0.7f, pin.symbol(), pin.color());
        }
        g.disableScissor();
    }

    /** The HUD layer; NeoForgeClientSetup registers it. */
    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing draws when the minimap setting is off, there is no player, the GUI is hidden or
        // the debug screen is open.
        if (!ClientSettings.showMinimap() || mc.player == null
                || mc.options.hideGui || mc.getDebugOverlay().showDebugScreen()) {
            return;
        }
        // Nao desenha por cima do mapa-mundo.
        if (mc.screen instanceof WorldMapScreen) return;

        int map = ClientSettings.minimapSize().pixels;
        BlockPos pos = mc.player.blockPosition();
        // Shifting by 4 turns block coordinates into chunk coordinates, flooring negatives, so
        // block -1 falls in chunk -1.
        CountryInfo country = ClientNations.countryAt(pos.getX() >> 4, pos.getZ() >> 4);

        Component line1 = country != null
                ? Component.literal(country.name())
                : Component.translatable("ixvaria.hud.wilderness");
        Component line2 = Component.translatable("ixvaria.hud.dir."
                        + mc.player.getDirection().getName())
                .append("  " + pos.getX() + " " + pos.getY() + " " + pos.getZ());

        boolean coords = ClientSettings.showCoordinates();
        // The legend text starts 26 px in when a flag occupies x+3..x+23, else 4. The panel is at
        // least as wide as the map. Example: map 64 and a name 80 px wide with a flag give textW
        // 106 and w 110.
        int textInset = country != null ? 26 : 4;                        // ha uma bandeira ali
        int textW = textInset + mc.font.width(line1);
        if (coords) textW = Math.max(textW, 4 + mc.font.width(line2));
        int w = Math.max(map, textW + 4);

        int sw = g.guiWidth();
        // x anchors the legend and mx the map; on the right side both align their right edges to
        // the margin, so a legend wider than the map extends leftward past it.
        int x = ClientSettings.minimapOnRight() ? sw - MARGIN - w : MARGIN;
        int mx = ClientSettings.minimapOnRight() ? sw - MARGIN - map : MARGIN;
        int my = MARGIN;
        float tick = delta.getGameTimeDeltaPartialTick(true);

        // ---- Borda, tingida com a cor do pais atual.
        int frame = country != null ? Theme.mix(FRAME, 0xFF000000 | country.color(), 0.6f) : FRAME;
        g.fill(mx - 1, my - 1, mx + map + 1, my + map + 1, frame);

        // ---- Mapa, marcadores e seta do jogador.
        float zoom = ClientSettings.minimapZoom();
        MapRenderer.draw(g, mx, my, map, map, mc.player.getX(), mc.player.getZ(), zoom);
        drawPins(g, mc, mx, my, map, zoom);

        float ax = mx + map / 2f, ay = my + map / 2f;
        MapRenderer.drawArrow(g, ax, ay, mc.player.getViewYRot(tick));

        // ---- Legenda, logo abaixo do mapa.
        int ty = my + map + 1;
        // The panel is 15 px tall for the name line alone, or 25 px when the coordinate line is
        // drawn at ty+15.
        int legend = coords ? 25 : 15;
        g.fill(x - 1, ty, x + w + 1, ty + legend, PANEL);

        if (country != null) {
            // A dark 1 px frame around the 18x9 flag drawn at x+4, ty+4.
            g.fill(x + 3, ty + 3, x + 23, ty + 14, FRAME);
            FlagTextures.draw(g, country.id(), country.flag(), country.color(),
                    x + 4, ty + 4, 18, 9);
        }
        g.drawString(mc.font, line1, x + textInset, ty + 4, 0xFFFFFFFF, true);
        if (coords) {
            g.drawString(mc.font, line2, x + 4, ty + 15, 0xFFBBBBBB, true);
        }
    }
}
