package com.ixvaria.client.gui;

import com.ixvaria.client.ClientMenuState;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

/** The small toasts in the bottom right corner, drawn on top of open screens. */
public final class ToastOverlay {
    private ToastOverlay() {}

    private static final long LIFE = 3_800;
    private static final long SLIDE = 220;
    private static final long FADE = 400;
    private static final int WIDTH = 180;
    private static final int MARGIN = 10;

    /** Called by NeoForgeClientEvents after the screen has rendered, so the toasts land over it. */
    public static void render(GuiGraphics g) {
        List<ClientMenuState.Toast> toasts = ClientMenuState.toasts(LIFE);
        if (toasts.isEmpty()) return;

        // Lift the toasts above everything the screen has drawn.
        g.pose().pushPose();
        // A z of 400 lifts the toasts above the screen's widgets and tooltips.
        g.pose().translate(0, 0, 400);

        int bottom = g.guiHeight() - MARGIN;
        // Stacks upward from the bottom margin, so the last toast in the list sits lowest. Toasts
        // are 6 px apart.
        for (int i = toasts.size() - 1; i >= 0; i--) {
            bottom = draw(g, toasts.get(i), bottom) - 6;
        }
        g.pose().popPose();
    }

    /** Renders a single toast bottom-aligned; returns the absolute top for stacking the next one. */
    private static int draw(GuiGraphics g, ClientMenuState.Toast toast, int bottom) {
        long age = System.currentTimeMillis() - toast.time();
        // Slides in from the right over the first SLIDE ms
        float slide = Anim.easeOut(age / (float) SLIDE);
        // Fades out over the last FADE ms; nearly invisible toasts are skipped
        float opacity = age > LIFE - FADE
                ? (LIFE - age) / (float) FADE : 1f;
        // Returns bottom unchanged, so a skipped toast takes no space in the stack.
        if (opacity <= 0.03f) return bottom;

        // Wraps to 146 px, leaving room for the stripe and the icon.
        List<FormattedCharSequence> lines = Theme.font().split(toast.message(), WIDTH - 34);
        // 12 px of padding plus 10 px per line, so two lines give 32 px.
        int h = 12 + lines.size() * 10;
        // At slide 0 the offset is WIDTH + 10, which puts x exactly at the screen's right edge.
        int x = Math.round(g.guiWidth() - MARGIN - WIDTH + (1f - slide) * (WIDTH + 10));
        int top = bottom - h;
        int tone = toast.error() ? Theme.DANGER : Theme.SUCCESS;

        Theme.rect(g, x, top + 1, x + WIDTH, bottom + 2, Theme.alpha(0, 0.35f * opacity));
        Theme.rect(g, x, top, x + WIDTH, bottom, Theme.alpha(Theme.SIDEBAR, 0.96f * opacity));
        g.fill(x, top + 2, x + 2, bottom - 2, Theme.alpha(tone, opacity));

        Icons.draw(g, toast.error() ? "delete" : "check", toast.error() ? "✖" : "✔",
                x + 13, top + h / 2f, 9, Theme.alpha(tone, opacity));

        for (int i = 0; i < lines.size(); i++) {
            g.drawString(Theme.font(), lines.get(i), x + 24, top + 7 + i * 10,
                    Theme.alpha(Theme.TEXT, Math.max(0.05f, opacity)), false);
        }
        // A little line at the bottom that shrinks with the remaining lifetime
        float remaining = 1f - age / (float) LIFE;
        g.fill(x + 2, bottom - 1, x + 2 + Math.round((WIDTH - 4) * remaining), bottom,
                Theme.alpha(tone, 0.5f * opacity));
        return top;
    }
}
