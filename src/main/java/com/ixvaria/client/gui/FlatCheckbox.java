/*
 * Draws a small checkbox in the menu palette and passes presses to a callback. Because checked is
 * final, pressing never changes the drawn mark; the toggle runnable must change outside state, and
 * showing the new state takes a new widget.
 */
package com.ixvaria.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A first-party checkbox drawn in the menu palette.
 */
public class FlatCheckbox extends AbstractButton {
    private static final int BOX = 11;

    private final boolean checked;
    private final Runnable toggle;

    public FlatCheckbox(int x, int y, int width, Component label, boolean checked, Runnable toggle) {
        // The height is fixed at 13. The 11-pixel box is drawn one pixel down, which leaves a
        // pixel above and below it.
        super(x, y, width, 13, label);
        this.checked = checked;
        this.toggle = toggle;
    }

    public FlatCheckbox enabled(boolean enabled) {
        active = enabled;
        return this;
    }

    @Override
    public void onPress() {
        toggle.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY() + 1;
        // The disabled color is checked before hover, so a disabled box never lights up.
        int border = !active ? Theme.CARD : isHovered() ? Theme.LIGHT : Theme.MUTED;
        g.fill(x, y, x + BOX, y + BOX, border);
        g.fill(x + 1, y + 1, x + BOX - 1, y + BOX - 1, Theme.INPUT);
        if (checked) {
            // The outer box is 11 px, the input well inside it 9 px, and this mark 7 px.
            g.fill(x + 2, y + 2, x + BOX - 2, y + BOX - 2, active ? Theme.LIGHT : Theme.MUTED);
        }
        Theme.text(g, getMessage(), x + BOX + 6, y + 2, active ? Theme.TEXT : Theme.MUTED);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
