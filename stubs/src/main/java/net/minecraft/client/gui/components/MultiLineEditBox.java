// Stand-in for Minecraft's net.minecraft.client.gui.components.MultiLineEditBox: a text area. While
// focused, typing inserts at the cursor (up to the character limit), Enter starts a new line and
// Backspace/Delete/arrows edit; the listener hears every change. It draws its border, the value wrapped
// to its width (or the placeholder while empty and not focused) and, with a limit, the "n/limit" count
// under its bottom right corner.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Keeps no selection, draws no cursor and never scrolls, unlike the game's text area; text that
 * runs past the bottom of the box is only cut off by the scissor.
 */
public class MultiLineEditBox extends AbstractWidget {
    private static final int INNER_PADDING = 4;
    private static final int NO_LIMIT = Integer.MAX_VALUE;

    private final Font font;
    private final Component placeholder;
    private String value = "";
    private int characterLimit = NO_LIMIT;
    private int cursor;
    private Consumer<String> valueListener = value -> {
    };

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    public void setCharacterLimit(int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("Character limit cannot be negative");
        }
        characterLimit = limit;
    }

    public void setValueListener(Consumer<String> listener) {
        this.valueListener = listener;
    }

    public void setValue(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
        cursor = value.length();
        valueListener.accept(value);
    }

    public String getValue() {
        return value;
    }

    private void insert(String text) {
        int room = characterLimit - value.length();
        if (room <= 0) {
            return;
        }
        String fits = text.length() > room ? text.substring(0, room) : text;
        value = value.substring(0, cursor) + fits + value.substring(cursor);
        cursor += fits.length();
        valueListener.accept(value);
    }

    private void delete(int count) {
        int from = Math.max(0, Math.min(cursor, cursor + count));
        int to = Math.min(value.length(), Math.max(cursor, cursor + count));
        if (from == to) {
            return;
        }
        value = value.substring(0, from) + value.substring(to);
        cursor = from;
        valueListener.accept(value);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Enter, Backspace, Delete, Left, Right, Home and End are handled here. Up and Down
        // arrows, Ctrl word moves, select-all and the clipboard keys all return false, while the
        // game's text area handles them.
        if (!visible || !isFocused()) {
            return false;
        }
        if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_KP_ENTER) {
            insert("\n");
        } else if (keyCode == InputConstants.KEY_BACKSPACE) {
            delete(-1);
        } else if (keyCode == InputConstants.KEY_DELETE) {
            delete(1);
        } else if (keyCode == InputConstants.KEY_LEFT) {
            cursor = Math.max(0, cursor - 1);
        } else if (keyCode == InputConstants.KEY_RIGHT) {
            cursor = Math.min(value.length(), cursor + 1);
        } else if (keyCode == InputConstants.KEY_HOME) {
            cursor = 0;
        } else if (keyCode == InputConstants.KEY_END) {
            cursor = value.length();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || codePoint < ' ' || codePoint == '\u00a7' || codePoint == 127) {
            return false;
        }
        insert(Character.toString(codePoint));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBorder(guiGraphics, getX(), getY(), getWidth(), getHeight());
        guiGraphics.enableScissor(getX() + 1, getY() + 1, getRight() - 1, getBottom() - 1);
        int innerWidth = width - 2 * INNER_PADDING;
        boolean empty = value.isEmpty() && !isFocused();
        List<FormattedCharSequence> lines = font.split(empty ? placeholder : Component.literal(value), innerWidth);
        for (int i = 0; i < lines.size(); i++) {
            guiGraphics.drawString(font, lines.get(i), getX() + INNER_PADDING, getY() + INNER_PADDING + i * font.lineHeight,
                    empty ? 0xCCE0E0E0 : 0xFFE0E0E0, false);
        }
        guiGraphics.disableScissor();
        if (characterLimit != NO_LIMIT) {
            String count = value.length() + "/" + characterLimit;
            guiGraphics.drawString(font, count, getRight() - font.width(count), getBottom() + 4, 0xA0A0A0, true);
        }
    }

    protected void renderBorder(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        guiGraphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
    }

    /**
     * Narrates nothing in this stub. The game narrates the box's message together with its current
     * value.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
