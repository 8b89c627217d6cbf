package com.ixvaria.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import com.ixvaria.IxvariaMod;
import com.ixvaria.country.Flag;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Client cache of the palette-index flags as dynamic textures, one per country.
 */
public final class FlagTextures {
    /**
     * Keyed by country with the content's hash, so an unchanged flag is not
     * rebuilt every frame the screen is open.
     */
    private record Entry(ResourceLocation id, int hash) {
    }

    /**
     * One entry per country. A changed flag is re-registered under the same location rather than
     * added.
     */
    private static final Map<UUID, Entry> CACHE = new HashMap<>();

    private FlagTextures() {
    }

    /** Draw a country's flag into a rect. Countries without a valid flag show their color. */
    public static void draw(GuiGraphics g, UUID country, byte[] flag, int fallbackColor, int x, int y, int width, int height) {
        // corrupted flag state must not interrupt the drawing flow.
        if (!Flag.valid(flag)) {
            // The fallback is forced opaque by OR-ing in a full alpha byte.
            g.fill(x, y, x + width, y + height, 0xFF000000 | fallbackColor);
            return;
        }
        // The whole 27x13 texture is stretched over the target rect.
        g.blit(texture(country, flag), x, y, width, height, 0, 0, Flag.WIDTH, Flag.HEIGHT, Flag.WIDTH, Flag.HEIGHT);
    }

    /** The registered location, for blits that cannot escape a texture quad. */
    public static ResourceLocation location(UUID country, byte[] flag, int fallbackColor) {
        // An invalid flag is replaced by a solid flag in the palette entry nearest the fallback
        // color. Either way a location is always returned and cached under the country.
        return texture(country, Flag.valid(flag) ? flag : Flag.filled(Flag.nearest(fallbackColor)));
    }

    private static ResourceLocation texture(UUID country, byte[] flag) {
        // This is a content hash, so a fresh array holding the same bytes still hits the cache.
        int hash = Arrays.hashCode(flag);
        Entry cached = CACHE.get(country);
        if (cached != null && cached.hash() == hash) return cached.id();
        DynamicTexture texture = new DynamicTexture(Flag.WIDTH, Flag.HEIGHT, false);
        NativeImage pixels = texture.getPixels();
        // The 351 cells are 27 x 13 in row-major order: i % 27 is the column and i / 27 the row.
        // The flag must have passed Flag.valid or come from Flag.filled.
        for (int i = 0; i < Flag.SIZE; i++) {
            int rgb = Flag.PALETTE[flag[i]];
            // NativeImage takes ABGR, so red and blue swap.
            pixels.setPixelRGBA(i % Flag.WIDTH, i / Flag.WIDTH,
                    0xFF000000 | (rgb & 0xFF) << 16 | (rgb & 0xFF00) | ((rgb >> 16) & 0xFF));
        }
        // Pixels are uploaded before registration so the first draw sees them.
        texture.upload();
        ResourceLocation id = IxvariaMod.id("flag/" + country);
        Minecraft.getInstance().getTextureManager().register(id, texture);
        CACHE.put(country, new Entry(id, hash));
        return id;
    }
}
