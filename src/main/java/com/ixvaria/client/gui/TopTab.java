/*
 * A fixed-height navigation tab that runs its action only when pressed while not selected. Hover
 * fades in a card background and blends the text toward full color, and the selected tab draws an
 * accent underline whose position and width glide toward the tab's bounds.
 */
package com.ixvaria.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** One tab on the navigation bar. */
public class TopTab extends AbstractButton {

    public static final int HEIGHT = 24;

    private final boolean selected;
    private final Runnable action;

    public TopTab(int x, int y, int width, Component label, boolean selected, Runnable action) {
        super(x, y, width, HEIGHT, label);
        this.selected = selected;
        this.action = action;
    }

    /** Width a tab needs for the given label (padding included). */
    public static int widthFor(Component label) {
        // Adds 22 pixels of padding to the label's text width, so a label 40 pixels wide gives a
        // 62-pixel tab.
        return Theme.font().width(label) + 22;
    }

    @Override
    public void onPress() {
        if (!selected) action.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float hover = Anim.glide(this, isHovered() && !selected ? 1f : 0f, 16f);
        if (hover > 0f) {
            g.fill(getX(), getY(), getRight(), getBottom(), Theme.alpha(Theme.CARD, hover * 0.7f));
        }
        int fg = selected ? Theme.TEXT : Theme.mix(Theme.MUTED, Theme.TEXT, hover);
        Theme.centered(g, getMessage(), getX() + width / 2, getY() + (height - 7) / 2, fg);

        if (selected) {
            // Underline animates per tab row, keyed by the row's y position.
            String k = "tabline@" + getY();
            // Every selected tab at the same y shares these keys, so the glide state carries
            // across tabs on one row instead of starting fresh per widget.
            float lx = Anim.glide(k + "x", getX() + 6, 14f);
            float lw = Anim.glide(k + "w", width - 12, 14f);
            g.fill(Math.round(lx), getBottom() - 2, Math.round(lx + lw), getBottom(), Theme.accent());
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
