/*
 * Declares the mod's three key mappings, with default keys M, N and Z in one shared controls
 * category, and gathers them in ALL so that setup code can register them together.
 */
package com.ixvaria.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public final class IxvariaKeys {

    /**
     * Each mapping takes a translation key, the KEYSYM input type (so the default is a keyboard
     * key code), the GLFW default key and the category's translation key.
     */
    public static final KeyMapping WORLD_MAP = new KeyMapping(
            "key.ixvaria.world_map", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_M,
            "key.categories.ixvaria");

    public static final KeyMapping COUNTRY_MENU = new KeyMapping(
            "key.ixvaria.country_menu", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_N,
            "key.categories.ixvaria");

    public static final KeyMapping MINIMAP_ZOOM = new KeyMapping(
            "key.ixvaria.minimap_zoom", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z,
            "key.categories.ixvaria");

    /**
     * NeoForgeClientSetup registers these. A mapping left out of this list does not appear in the
     * controls screen.
     */
    public static final List<KeyMapping> ALL = List.of(WORLD_MAP, COUNTRY_MENU, MINIMAP_ZOOM);

    private IxvariaKeys() {
    }
}
