// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerFaceRenderer: draws the face part of
// a skin texture (face and hat layer) into a square.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    public static void draw(GuiGraphics guiGraphics, PlayerSkin skin, int x, int y, int size) {
        guiGraphics.blit(skin.texture(), x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
        guiGraphics.blit(skin.texture(), x, y, size, size, 40.0F, 8.0F, 8, 8, 64, 64);
    }
}
