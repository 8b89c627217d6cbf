/*
 * Draws a one-line strip for a country: a background with a lighter top line, then label and value
 * chips laid out left to right, with war or peace status right-aligned. Each chip returns the x
 * where the next one starts, so positions depend on the widths of the text before them.
 */
package com.ixvaria.client.gui;

import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.network.CountryDetails;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A thin info line: bank, land, power, members online, level and war status. */
public final class StatusBar {
    public static final int HEIGHT = 18;

    private StatusBar() {}

    public static void render(GuiGraphics g, CountryDetails d, int x, int y, int width) {
        g.fill(x, y, x + width, y + HEIGHT, Theme.SIDEBAR);
        // The top edge is a 1 line blended 60% from the sidebar color toward the line color.
        g.fill(x, y, x + width, y + 1, Theme.mix(Theme.SIDEBAR, Theme.LINE, 0.6f));

        int cx = x + 10;
        int ty = y + 5;

        cx = chip(g, cx, ty, "ixvaria.status.bank", d.balance() + " "
                + ClientServerSettings.currencyName().getString());

        // A negative maxClaims shows only the chunk count; otherwise "chunks/max", such as
        // "12/40".
        int max = d.extra().maxClaims();
        cx = chip(g, cx, ty, "ixvaria.status.land",
                max < 0 ? String.valueOf(d.chunks()) : d.chunks() + "/" + max);
        // The bar is only drawn when max > 0, which keeps the division away from zero; 12 of 40
        // fills 0.3 and turns to the warning color once chunks reach max.
        if (max > 0) {
            // cx already includes the chip's 16 gap, so the 30-wide bar ends 8 past the end of the
            // land value text.
            Theme.progress(g, cx - 8 - 30, ty + 9, 30, 2, d.chunks() / (float) max,
                    d.chunks() >= max ? Theme.WARNING : Theme.accent());
        }

        // Power is left out when negative.
        if (d.extra().power() >= 0) {
            cx = chip(g, cx, ty, "ixvaria.status.power", String.valueOf(d.extra().power()));
        }

        long online = d.members().stream().filter(CountryDetails.Member::online).count();
        cx = chip(g, cx, ty, "ixvaria.status.online", online + "/" + d.members().size());

        // The returned x is ignored because the war status is placed from the right edge.
        chip(g, cx, ty, "ixvaria.status.level", String.valueOf(d.extra().level()));

        // The war status sits at the right edge; at peace a green dot with a peace label.
        int rightX = x + width - 10;
        if (d.extra().wars().isEmpty()) {
            Component peace = Component.translatable("ixvaria.status.peace");
            int px = rightX - Theme.font().width(peace);
            g.fill(px - 9, ty + 2, px - 5, ty + 6, Theme.SUCCESS);
            Theme.text(g, peace, px, ty, Theme.MUTED);
        } else {
            // One war names the enemy of the first entry; more than one shows only the count.
            CountryDetails.WarInfo w = d.extra().wars().getFirst();
            Component text = d.extra().wars().size() == 1
                    ? Component.translatable("ixvaria.status.war", w.enemyName())
                    : Component.translatable("ixvaria.status.wars", d.extra().wars().size());
            int wx = rightX - Theme.font().width(text);
            // a softly breathing danger dot
            float pulse = Anim.pulse(1200);
            // A pulsing halo behind the dot, with alpha 0.25 + 0.35 × pulse; the text color also
            // shifts toward white with the pulse.
            g.fill(wx - 10, ty + 1, wx - 4, ty + 7, Theme.alpha(Theme.DANGER, 0.25f + 0.35f * pulse));
            g.fill(wx - 9, ty + 2, wx - 5, ty + 6, Theme.DANGER);
            Theme.text(g, text, wx, ty, Theme.mix(Theme.DANGER, Theme.TEXT, 0.3f * pulse));
        }
    }

    /** Draws a muted label plus a bright value; returns the x after this cell. */
    private static int chip(GuiGraphics g, int x, int y, String labelKey, String value) {
        // The value starts 4 after the label's width, and the next chip starts 16 after the value.
        Component label = Component.translatable(labelKey);
        Theme.text(g, label, x, y, Theme.FAINT);
        int vx = x + Theme.font().width(label) + 4;
        Theme.text(g, Component.literal(value), vx, y, Theme.TEXT);
        return vx + Theme.font().width(value) + 16;
    }
}
