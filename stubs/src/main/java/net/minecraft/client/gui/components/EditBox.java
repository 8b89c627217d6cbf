// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a one-line text field with the
// game's editing rules: typing inserts at the cursor (only while focused and editable; the value never
// grows past the max length, 32 unless set), Backspace/Delete/arrows/Home/End edit and move the cursor,
// a click puts the cursor under the mouse, and the responder hears every change. It draws its visible
// part of the value, or the hint while it is empty and not focused.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private static final int BORDER_INSET = 4;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean isEditable = true;
    private int displayPos;
    private int cursorPos;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    @Nullable
    private Component hint;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /**
     * No input filter is applied, whereas Minecraft's setValue ignores text that its filter
     * rejects.
     */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length());
        onValueChange(value);
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Inserts at the cursor; what does not fit in the max length is dropped. */
    private void insertText(String text) {
        String allowed = text.chars().filter(c -> isAllowedCharacter((char) c))
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        if (allowed.length() > room) {
            allowed = allowed.substring(0, room);
        }
        value = value.substring(0, cursorPos) + allowed + value.substring(cursorPos);
        moveCursorTo(cursorPos + allowed.length());
        onValueChange(value);
    }

    /** Deletes characters before (negative) or after (positive) the cursor. */
    private void deleteChars(int count) {
        if (value.isEmpty()) {
            return;
        }
        int from = Math.max(0, Math.min(cursorPos, cursorPos + count));
        int to = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        if (from == to) {
            return;
        }
        value = value.substring(0, from) + value.substring(to);
        moveCursorTo(from);
        onValueChange(value);
    }

    private void moveCursorTo(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (cursorPos < displayPos) {
            displayPos = cursorPos;
        }
        while (displayPos < cursorPos && font.width(value.substring(displayPos, cursorPos)) > getInnerWidth()) {
            displayPos++;
        }
    }

    private void onValueChange(String newValue) {
        if (responder != null) {
            responder.accept(newValue);
        }
    }

    private static boolean isAllowedCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private int getInnerWidth() {
        return bordered ? width - 2 * BORDER_INSET : width;
    }

    private boolean canConsumeInput() {
        return visible && isFocused() && isEditable;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // Modifiers are ignored, so this stub has no text selection, no Ctrl word moves or
        // deletes, and no select-all, copy, cut or paste shortcuts, all of which Minecraft's edit
        // box handles.
        if (keyCode == InputConstants.KEY_BACKSPACE) {
            deleteChars(-1);
        } else if (keyCode == InputConstants.KEY_DELETE) {
            deleteChars(1);
        } else if (keyCode == InputConstants.KEY_LEFT) {
            moveCursorTo(cursorPos - 1);
        } else if (keyCode == InputConstants.KEY_RIGHT) {
            moveCursorTo(cursorPos + 1);
        } else if (keyCode == InputConstants.KEY_HOME) {
            moveCursorTo(0);
        } else if (keyCode == InputConstants.KEY_END) {
            moveCursorTo(value.length());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || !isAllowedCharacter(codePoint)) {
            return false;
        }
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Shift-click does not extend a selection here, as the stub keeps no selection.
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? BORDER_INSET : 0);
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        moveCursorTo(font.plainSubstrByWidth(shown, offset).length() + displayPos);
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        if (bordered) {
            guiGraphics.fill(getX() - 1, getY() - 1, getRight() + 1, getBottom() + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            guiGraphics.fill(getX(), getY(), getRight(), getBottom(), 0xFF000000);
        }
        int textX = bordered ? getX() + BORDER_INSET : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        // No cursor or selection highlight is drawn, unlike Minecraft, which draws a blinking
        // cursor while the box is focused.
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        if (!shown.isEmpty()) {
            guiGraphics.drawString(font, shown, textX, textY, isEditable ? textColor : textColorUneditable, true);
        } else if (hint != null && !isFocused()) {
            guiGraphics.drawString(font, hint, textX, textY, -1, true);
        }
    }

    /**
     * Narrates nothing, unlike Minecraft, which narrates the box's value.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
