package com.ixvaria.client.worldmap;

import com.mojang.math.Axis;
import com.ixvaria.client.gui.Icons;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.MarkerSymbol;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Draws one map marker or capital star. */
public final class MarkerIcon {

    public static final int PERSONAL = 0xFFFFFFFF;

    public static final int CAPITAL = 0xFFFFCC4D;

    private MarkerIcon() {}

    /**
     * Draws a marker centred on ({@code x}, {@code y}): a black-edged square in the
     * marker's colour, carrying the icon itself. {@code scale} sizes the whole mark.
     */
    public static void draw(GuiGraphics g, float x, float y, float scale, MarkerSymbol symbol, int background) {
        // Push and pop keep the translate, scale and diamond rotation from leaking into later
        // drawing.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1f);

        // back is one unit larger than ink, leaving a 1-unit black edge: a 12x12 square around a
        // 10x10 fill.
        int back = 6;
        int ink = 5;
        String pictureId = "marker_" + symbol.name().toLowerCase(Locale.ROOT);
        // Declared artwork takes priority, including over the hand-drawn diamond.
        if (Icons.has(pictureId)) {
            // Declared artwork, contrast-picked against the dot's own colour.
            Theme.rect(g, -back, -back, back, back, 0xFF000000);
            Theme.rect(g, -ink, -ink, ink, ink, background);
            Icons.draw(g, pictureId, symbol.glyph(), 0, 0, 8, contrast(background));
        } else if (symbol == MarkerSymbol.DIAMOND) {
            // Drawn as a rotated square rather than a font glyph.
            g.pose().mulPose(Axis.ZP.rotationDegrees(45f));
            g.fill(-ink, -ink, ink, ink, 0xFF000000);
            g.fill(-ink + 1, -ink + 1, ink - 1, ink - 1, background);
            g.fill(-ink + 2, -ink + 2, ink - 2, ink - 2, 0xFF1C1D20);
            g.fill(-1, -1, 1, 1, background);
        } else {
            Theme.rect(g, -back, -back, back, back, 0xFF000000);
            Theme.rect(g, -ink, -ink, ink, ink, background);
            Component glyph = Component.literal(symbol.glyph());
            g.drawString(Theme.font(), glyph, -Theme.font().width(glyph) / 2, -4,
                    contrast(background), false);
        }
        g.pose().popPose();
    }

    /** The colour that reads on top of {@code background}. */
    private static int contrast(int background) {
        // Alpha is ignored. For CAPITAL (0xFFFFCC4D): 0.299*255 + 0.587*204 + 0.114*77 ≈ 204.8,
        // which is above 150, so the dark ink is used.
        double luminance = 0.299 * ((background >> 16) & 0xFF)
                + 0.587 * ((background >> 8) & 0xFF)
                + 0.114 * (background & 0xFF);
        return luminance > 150 ? 0xFF1C1D20 : 0xFFFFFFFF;
    }
}
