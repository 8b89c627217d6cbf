// Stand-in for Minecraft's net.minecraft.client.Options: the client options the mod reads (inventory key,
// hidden GUI, render distance).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_E, "key.categories.inventory");
    public boolean hideGui;
    private int renderDistance = 12;

    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
