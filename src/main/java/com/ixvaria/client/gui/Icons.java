package com.ixvaria.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ixvaria.IxvariaMod;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Resolver for Ixvaria GUI glyphs. A glyph is the PNG at
 * {@code assets/ixvaria/textures/gui/icons/<name>.png}: screens ask for one by name and a
 * resource pack can replace those files. A name without a PNG still draws, as its fallback text
 * glyph.
 */
public final class Icons {
    /** A loaded glyph: its texture and its natural size, read from the PNG header. */
    private record Texture(ResourceLocation id, int width, int height) {}

    /** name to glyph, or empty when absent; cleared whenever resources reload, so a changed
     * resource pack shows up without restarting the game. */
    private static final Map<String, Optional<Texture>> CACHE = new HashMap<>();

    private Icons() {}

    /**
     * Called on every resource reload (NeoForgeClientSetup): each name looks up its PNG again on
     * next use.
     */
    public static void clearCache() {
        CACHE.clear();
    }

    /**
     * Draws the glyph centred at (cx, cy), fitted to {@code size} px and tinted {@code color};
     * the fallback glyph is drawn by the same call.
     */
    public static void draw(GuiGraphics g, String name, String fallbackGlyph,
                            float cx, float cy, float size, int color) {
        // Misses are cached as empty too, so a name without a PNG is not looked up on every frame.
        Optional<Texture> texture = CACHE.computeIfAbsent(name, Icons::load);
        if (texture.isPresent()) {
            Texture t = texture.get();
            // Preserve the PNG's own aspect; the height is pinned to size.
            float w = size * t.width() / t.height();
            RenderSystem.enableBlend();
            // Colour is ARGB and its top byte becomes the shader alpha. A colour with a zero alpha
            // byte draws the texture invisible.
            RenderSystem.setShaderColor(
                    ((color >> 16) & 0xFF) / 255f,
                    ((color >> 8) & 0xFF) / 255f,
                    (color & 0xFF) / 255f,
                    (color >>> 24) / 255f);
            g.pose().pushPose();
            g.pose().translate(cx - w / 2f, cy - size / 2f, 0f);
            // Scales the native-size blit below down to w by size.
            g.pose().scale(w / t.width(), size / t.height(), 1f);
            g.blit(t.id(), 0, 0, 0f, 0f, t.width(), t.height(), t.width(), t.height());
            g.pose().popPose();
            // Resets the tint so later draws are not coloured by this one.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
            return;
        }
        Component glyph = Component.literal(fallbackGlyph);
        // Treats the font as 8 px tall: size 12 gives scale 1.5 and raises the text by 5.25 px to
        // centre it.
        float scale = size / 8f;
        Theme.scaled(g, glyph, cx - Theme.font().width(glyph) * scale / 2f, cy - 3.5f * scale, scale, color);
    }

    /** True when the loaded resources ship this glyph. */
    public static boolean has(String name) {
        return CACHE.computeIfAbsent(name, Icons::load).isPresent();
    }

    /** Reads the glyph's size from the PNG header. */
    private static Optional<Texture> load(String name) {
        ResourceLocation id = IxvariaMod.id("textures/gui/icons/" + name + ".png");
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(id);
        if (resource.isEmpty()) {
            return Optional.empty();
        }
        try (InputStream in = resource.get().open()) {
            // PNG signature (8) + IHDR length/type (8) + width and height (8).
            byte[] header = in.readNBytes(24);
            // A file shorter than the IHDR header counts as absent.
            if (header.length < 24) {
                return Optional.empty();
            }
            // PNG stores IHDR width and height big-endian, at bytes 16-19 and 20-23.
            int width = (header[16] & 0xFF) << 24 | (header[17] & 0xFF) << 16
                    | (header[18] & 0xFF) << 8 | (header[19] & 0xFF);
            int height = (header[20] & 0xFF) << 24 | (header[21] & 0xFF) << 16
                    | (header[22] & 0xFF) << 8 | (header[23] & 0xFF);
            // Rejects zero and top-bit-set sizes, so draw never divides by a zero height.
            return width > 0 && height > 0 ? Optional.of(new Texture(id, width, height)) : Optional.empty();
        } catch (IOException e) {
            // A read failure counts as absent until the next resource reload.
            return Optional.empty();
        }
    }
}
