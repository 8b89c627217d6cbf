/*
 * Wraps EditBox so its text sits inset inside a larger framed field. The constructor narrows the
 * superclass bounds by PAD on each side and centers a 9-pixel line vertically, and keeps the full
 * field rectangle for drawing and hit-testing. renderWidget paints the frame and then lets EditBox
 * draw the text in the inset area.
 */
package com.ixvaria.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * {@link EditBox} without vanilla's system-dialog box, so it composes with the
 * rest of the menu.
 */
public class FlatInput extends EditBox {
    private static final int PAD = 6;

    /**
     * The outer field is stored separately because getX and getWidth only describe the inset text
     * area.
     */
    private final int fieldX, fieldY, fieldWidth, fieldHeight;

    public FlatInput(int x, int y, int width, int height, Component hint, String initial, int maxLength,
                     Consumer<String> responder) {
        // For example, x=10, width=100 and height=20 give a text area starting at x=16, 88 wide,
        // at y+6.
        super(Theme.font(), x + PAD, y + (height - 8) / 2, width - PAD * 2, 9, hint);
        this.fieldX = x;
        this.fieldY = y;
        this.fieldWidth = width;
        this.fieldHeight = height;
        setBordered(false);
        setMaxLength(maxLength);
        setValue(initial);
        // The hint is copied before it is recolored, so the caller's component keeps its own
        // style.
        setHint(hint.copy().withColor(0x6B6E77));
        setTextColor(Theme.TEXT);
        setResponder(responder);
    }

    public FlatInput enabled(boolean enabled) {
        active = enabled;
        // Both flags are set so that a disabled field is neither active nor editable.
        setEditable(enabled);
        return this;
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int right = fieldX + fieldWidth, bottom = fieldY + fieldHeight;
        Theme.rect(g, fieldX, fieldY, right, bottom, isFocused() ? Theme.LINE : Theme.CARD);
        Theme.rect(g, fieldX + 1, fieldY + 1, right - 1, bottom - 1, Theme.INPUT);
        super.renderWidget(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // The bounds are half-open and cover the outer field, so a click in the padding still hits
        // the input.
        return visible && mouseX >= fieldX && mouseY >= fieldY && mouseX < fieldX + fieldWidth && mouseY < fieldY + fieldHeight;
    }

    @Override
    protected boolean clicked(double mouseX, double mouseY) {
        return active && isMouseOver(mouseX, mouseY);
    }
}
