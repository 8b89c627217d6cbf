// Stand-in for NeoForge's net.neoforged.neoforge.client.ClientHooks: where the client keeps what mods
// registered at load time through the client registration events (key mappings, GUI layers, reload
// listeners).
package net.neoforged.neoforge.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ClientHooks {
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final Map<ResourceLocation, LayeredDraw.Layer> GUI_LAYERS = new LinkedHashMap<>();
    private static final List<ResourceManagerReloadListener> RELOAD_LISTENERS = new ArrayList<>();

    private ClientHooks() {
    }

    /** RegisterKeyMappingsEvent: the mapping shows in the controls (registering twice lists it twice). */
    public static void registerKeyMapping(KeyMapping mapping) {
        KEY_MAPPINGS.add(mapping);
    }

    /** RegisterGuiLayersEvent: a layer drawn above the ones before it; an id can be used once. */
    public static void registerGuiLayer(ResourceLocation id, LayeredDraw.Layer layer) {
        if (GUI_LAYERS.containsKey(id)) {
            throw new IllegalArgumentException("Layer already registered: " + id);
        }
        GUI_LAYERS.put(id, layer);
    }

    public static void registerReloadListener(ResourceManagerReloadListener listener) {
        RELOAD_LISTENERS.add(listener);
    }

    public static List<KeyMapping> keyMappings() {
        return List.copyOf(KEY_MAPPINGS);
    }

    /** The GUI layers, bottom to top. */
    public static Map<ResourceLocation, LayeredDraw.Layer> guiLayers() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(GUI_LAYERS));
    }

    public static List<ResourceManagerReloadListener> reloadListeners() {
        return List.copyOf(RELOAD_LISTENERS);
    }
}
