/*
 * A multi-line text box in the flat menu style, fully set up in its constructor with a length
 * limit, initial text and a change listener. Only the border is overridden.
 */
package com.ixvaria.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.network.chat.Component;

/** {@link MultiLineEditBox} in the flat menu chrome, using the menu font. */
public class FlatTextArea extends MultiLineEditBox {
    public FlatTextArea(int x, int y, int width, int height, Component hint, String initial, int maxLength,
                        Consumer<String> listener) {
        super(Theme.font(), x, y, width, height, hint, Component.empty());
        setCharacterLimit(maxLength);
        setValue(initial);
        setValueListener(listener);
    }

    public FlatTextArea enabled(boolean enabled) {
        active = enabled;
        return this;
    }

    @Override
    protected void renderBorder(GuiGraphics g, int x, int y, int width, int height) {
        // The frame is one pixel wide, brighter while focused, around an input-colored fill, the
        // same as FlatInput.
        Theme.rect(g, x, y, x + width, y + height, isFocused() ? Theme.LINE : Theme.CARD);
        Theme.rect(g, x + 1, y + 1, x + width - 1, y + height - 1, Theme.INPUT);
    }
}
