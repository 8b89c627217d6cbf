// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractButton: a widget that is pressed by
// a left click or by Enter/Space while focused.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible) {
            return false;
        }
        if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_SPACE
                || keyCode == InputConstants.KEY_KP_ENTER) {
            // No click sound plays here, unlike Minecraft, which plays the button sound before
            // onPress.
            onPress();
            return true;
        }
        return false;
    }
}
