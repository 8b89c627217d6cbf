package com.ixvaria.client.gui;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.network.CountryDetails;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;

/** Shared colors and drawing helpers for all screens; the accent follows your own country's color. */
public final class Theme {
    private Theme() {}

    // surfaces (ARGB)
    public static final int SIDEBAR = 0xFF17181B;
    public static final int PANEL = 0xFF202125;
    public static final int CARD = 0xFF2A2B30;
    public static final int CARD_HOVER = 0xFF34353B;
    public static final int INPUT = 0xFF151619;
    public static final int LINE = 0xFF3D3E45;

    // text
    public static final int TEXT = 0xFFF2F3F5;
    public static final int MUTED = 0xFFA3A6AE;
    public static final int FAINT = 0xFF6B6E77;
    public static final int LIGHT = 0xFFDCDEE3;
    public static final int DARK_TEXT = 0xFF17181B;

    // semantic
    public static final int SUCCESS = 0xFF6FD08C;
    public static final int SUCCESS_BG = 0xFF233A2B;
    public static final int DANGER = 0xFFEC6A74;
    public static final int DANGER_BG = 0xFF42262A;
    public static final int WARNING = 0xFFF2C14E;

    private static final int STEEL = 0xFF8FA6C4;

    /** The accent color: your country's color, or neutral steel when no country details are known. */
    public static int accent() {
        CountryDetails d = ClientMenuState.details();
        if (d == null) return STEEL;
        // Lift too-dark country colors toward white so they stay readable.
        int c = 0xFF000000 | d.color();
        float l = luminance(c);
        // Colors darker than luminance 90 are pulled toward white by (90 - l) / 165. Black (l = 0)
        // moves about 55%, l = 60 moves about 18%, and lighter colors are unchanged.
        return l < 90 ? mix(c, 0xFFFFFFFF, (90 - l) / 165) : c;
    }

    /** A faded accent color; suitable as background for chips and rows. */
    public static int accentSoft() {
        return mix(accent(), PANEL, 0.72f);
    }

    /** Text color to place ON an accent-colored background (dark/light depending on the color). */
    public static int onAccent() {
        // Above luminance 150 the accent is light enough to need dark text.
        return luminance(accent()) > 150 ? DARK_TEXT : TEXT;
    }

    /** Perceived luminance (0..255). */
    public static float luminance(int argb) {
        // Rec. 601 weights. Alpha is ignored.
        return (float) (0.299 * ((argb >> 16) & 0xFF) + 0.587 * ((argb >> 8) & 0xFF) + 0.114 * (argb & 0xFF));
    }

    /**
     * Fills a rectangle with rounded corners (2px radius, pure fill calls, no shaders).
     */
    public static void rect(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // Center block at full height, then 1 px columns inset by 1 and 2 px, so each corner is
        // cut in two steps. Expects boxes at least 4 px wide and tall.
        g.fill(x0 + 2, y0, x1 - 2, y1, color);
        g.fill(x0 + 1, y0 + 1, x0 + 2, y1 - 1, color);
        g.fill(x1 - 2, y0 + 1, x1 - 1, y1 - 1, color);
        g.fill(x0, y0 + 2, x0 + 1, y1 - 2, color);
        g.fill(x1 - 1, y0 + 2, x1, y1 - 2, color);
    }

    /** A little card with a soft drop shadow; the foundation of lists and modals. */
    public static void card(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // The shadow is drawn first, at 25% black, shifted 1 px down and 2 px past the bottom.
        rect(g, x0, y0 + 1, x1, y1 + 2, 0x40000000);
        rect(g, x0, y0, x1, y1, color);
        // a subtle top highlight
        g.fill(x0 + 2, y0, x1 - 2, y0 + 1, lighten(lighten(color)));
    }

    /** A progress bar (land, goals): a soft track with a solid, accent-ready fill. */
    public static void progress(GuiGraphics g, int x, int y, int width, int height, float fraction, int color) {
        rect(g, x, y, x + width, y + height, mix(color, PANEL, 0.78f));
        // The fraction is clamped to 0..1. Fills under 3 px are skipped so the rounded shape is
        // never drawn too narrow.
        int fill = Math.round(width * Math.max(0f, Math.min(1f, fraction)));
        if (fill >= 3) rect(g, x, y, x + fill, y + height, color);
    }

    /**
     * A section header with a small accent-colored bar before the text.
     */
    public static void section(GuiGraphics g, Component text, int x, int y) {
        g.fill(x, y, x + 2, y + 7, Theme.accent());
        // Styled on a copy, so the caller's component stays untouched.
        Theme.text(g, text.copy().withStyle(s -> s.withBold(false)), x + 6, y, MUTED);
    }

    /**
     * The header of a big screen: a faded kicker above, a large title underneath
     * and a line in the accent color that grows in as the screen appears.
     */
    public static void pageHeader(GuiGraphics g, Component kicker, Component title,
                                  int x, int y, float appear) {
        text(g, kicker, x, y, MUTED);
        scaled(g, title, x, y + 11, 1.6f, TEXT);
        // Matches the title's 1.6 scale, is at least 18 px long, and grows with the eased appear
        // value.
        int rule = Math.round(Math.max(18, font().width(title) * 1.6f) * Anim.easeOut(appear));
        g.fill(x, y + 27, x + rule, y + 28, Theme.accent());
    }

    public static void text(GuiGraphics g, Component text, int x, int y, int color) {
        g.drawString(font(), text, x, y, color, false);
    }

    public static void centered(GuiGraphics g, Component text, int centerX, int y, int color) {
        g.drawString(font(), text, centerX - font().width(text) / 2, y, color, false);
    }

    /**
     * Draws text enlarged by rendering it at normal size and scaling the pose matrix.
     */
    public static void scaled(GuiGraphics g, Component text, float x, float y, float factor, int color) {
        // Push and pop keep the scale from leaking into later drawing. Translating before scaling
        // keeps x and y in unscaled coordinates.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(factor, factor, 1);
        g.drawString(font(), text, 0, 0, color, false);
        g.pose().popPose();
    }

    public static void label(GuiGraphics g, Component text, int x, int y) {
        text(g, text, x, y, FAINT);
    }

    /** A small colored pill; returns the width taken up. */
    public static int badge(GuiGraphics g, Component text, int x, int y, int color) {
        int w = font().width(text) + 8;
        rect(g, x, y, x + w, y + 11, mix(color, PANEL, 0.78f));
        text(g, text, x + 4, y + 2, color);
        return w;
    }

    /**
     * Draws a player's face as an avatar, using the skin from the tab list or the
     * default skin as a fallback.
     */
    public static void face(GuiGraphics g, UUID player, int x, int y, int size) {
        ClientPacketListener conn = Minecraft.getInstance().getConnection();
        PlayerInfo info = conn == null ? null : conn.getPlayerInfo(player);
        // Falls back to the default skin when there is no connection or the player is not in the
        // tab list.
        PlayerSkin skin = info != null ? info.getSkin() : DefaultPlayerSkin.get(player);
        PlayerFaceRenderer.draw(g, skin, x, y, size);
    }

    // ---- color helpers ----

    /** Blends two ARGB values; t 0 = a, t 1 = b. */
    public static int mix(int a, int b, float t) {
        // Keeps a's alpha and ignores b's. t is expected in 0..1, since the channels are not
        // clamped.
        int aa = a >>> 24;
        int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int gg = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int bl = (int) ((a & 0xFF) + (((b & 0xFF) - (a & 0xFF)) * t));
        return aa << 24 | r << 16 | gg << 8 | bl;
    }

    public static int lighten(int argb) {
        return mix(argb, 0xFFFFFFFF, 0.1f);
    }

    public static int alpha(int argb, float a) {
        // Replaces the alpha with a clamped to 0..1. For example, 0.5 gives 128.
        return Math.round(Math.max(0f, Math.min(1f, a)) * 255f) << 24 | (argb & 0xFFFFFF);
    }

    public static Font font() {
        return Minecraft.getInstance().font;
    }
}
