/*
 * Turns the server's logo PNG bytes from ClientServerLogo into a registered dynamic texture on
 * first use and draws it scaled into a box. When no usable image exists, it falls back to the
 * bundled "server_logo" icon. ensure() rebuilds only when ClientServerLogo.version() changes; a
 * width of 0 marks that there is no usable image.
 */
package com.ixvaria.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.ixvaria.IxvariaMod;
import com.ixvaria.client.ClientServerLogo;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/** Converts the server-supplied PNG to a texture only when the client actually needs it. */
public final class ServerLogoTexture {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation ID = IxvariaMod.id("server_logo_dynamic");

    /**
     * The version last loaded; -1 makes the first ensure() build unless version() is itself -1.
     */
    private static int builtVersion = -1;
    private static int width;
    private static int height;

    private ServerLogoTexture() {}

    public static boolean present() {
        return ensure() || Icons.has("server_logo");
    }

    public static void draw(GuiGraphics g, int x, int y, int boxW, int boxH) {
        if (ensure()) {
            // Uniform scale keeps the aspect ratio: a 200x100 logo in a 50x50 box scales by 0.25
            // to 50x25 and is centered with a 12 top offset.
            float scale = Math.min(boxW / (float) width, boxH / (float) height);
            int w = Math.round(width * scale), h = Math.round(height * scale);
            g.blit(ID, x + (boxW - w) / 2, y + (boxH - h) / 2, w, h, 0f, 0f, width, height, width, height);
        } else if (Icons.has("server_logo")) {
            Icons.draw(g, "server_logo", "", x + boxW / 2f, y + boxH / 2f, Math.min(boxW, boxH), 0xFFFFFFFF);
        }
    }

    private static boolean ensure() {
        // An unchanged version reuses the cached result; width > 0 means the last load succeeded.
        if (builtVersion == ClientServerLogo.version()) return width > 0;
        builtVersion = ClientServerLogo.version();
        width = 0;
        // The old texture is released before reading new bytes, so empty or broken data leaves no
        // stale logo registered.
        Minecraft.getInstance().getTextureManager().release(ID);
        byte[] png = ClientServerLogo.png();
        if (png.length == 0) return false;
        try {
            var image = NativeImage.read(png);
            width = image.getWidth(); height = image.getHeight();
            Minecraft.getInstance().getTextureManager().register(ID, new DynamicTexture(image));
            return true;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Invalid server logo", e);
            width = 0; return false;
        }
    }
}
