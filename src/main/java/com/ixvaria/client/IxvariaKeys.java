package com.ixvaria.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "ixvaria", value = Dist.CLIENT)
public final class IxvariaKeys {

    /**
     * These are default keys only, and players can rebind them. The strings are translation keys
     * for the controls screen.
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

    private IxvariaKeys() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // A mapping not passed to register here does not appear in the controls screen.
        event.register(WORLD_MAP);
        event.register(COUNTRY_MENU);
        event.register(MINIMAP_ZOOM);
    }
}
