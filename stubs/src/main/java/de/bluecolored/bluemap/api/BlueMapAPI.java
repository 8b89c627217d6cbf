// Stand-in for BlueMap's de.bluecolored.bluemap.api.BlueMapAPI: the handle other mods get when
// BlueMap is enabled. Host side: enable() makes BlueMap "loaded" (one map per world) and runs the
// onEnable listeners; disable() runs the onDisable listeners. The maps keep the marker sets the
// mod puts on them, so the host can print them.
package de.bluecolored.bluemap.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.world.level.Level;

public final class BlueMapAPI {
    private static final List<Consumer<BlueMapAPI>> ENABLE_LISTENERS = new ArrayList<>();
    private static final List<Consumer<BlueMapAPI>> DISABLE_LISTENERS = new ArrayList<>();
    private static BlueMapAPI instance;

    private final Map<String, BlueMapWorld> worlds = new LinkedHashMap<>();

    private BlueMapAPI() {}

    /** Runs the listener on every enable; at once if BlueMap is already enabled. */
    public static synchronized void onEnable(Consumer<BlueMapAPI> listener) {
        ENABLE_LISTENERS.add(listener);
        if (instance != null) {
            listener.accept(instance);
        }
    }

    public static synchronized void onDisable(Consumer<BlueMapAPI> listener) {
        DISABLE_LISTENERS.add(listener);
    }

    public static synchronized Optional<BlueMapAPI> getInstance() {
        return Optional.ofNullable(instance);
    }

    /** Host side: BlueMap starts (a fresh API with no markers) and the onEnable listeners run. */
    public static synchronized BlueMapAPI enable() {
        if (instance == null) {
            instance = new BlueMapAPI();
            for (Consumer<BlueMapAPI> listener : List.copyOf(ENABLE_LISTENERS)) {
                listener.accept(instance);
            }
        }
        return instance;
    }

    /** Host side: the onDisable listeners run and BlueMap stops. */
    public static synchronized void disable() {
        if (instance != null) {
            for (Consumer<BlueMapAPI> listener : List.copyOf(DISABLE_LISTENERS)) {
                listener.accept(instance);
            }
            instance = null;
        }
    }

    /** The BlueMap world of a level (or a world id string); every world is rendered. */
    public synchronized Optional<BlueMapWorld> getWorld(Object world) {
        String id = world instanceof Level level ? level.dimension().location().toString() : String.valueOf(world);
        return Optional.of(worlds.computeIfAbsent(id, BlueMapWorld::new));
    }

    public synchronized Collection<BlueMapWorld> getWorlds() {
        return List.copyOf(worlds.values());
    }
}
