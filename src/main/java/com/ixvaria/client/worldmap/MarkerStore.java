/*
 * Keeps personal map markers in memory for one world at a time and mirrors them to one JSON file
 * per world key under the game directory. Every public method first calls ensureLoaded, which
 * reloads from disk whenever WorldKey.current() differs from the key last loaded. add and remove
 * then rewrite the whole file. Each marker records its dimension so that inCurrentDimension can
 * filter by it.
 */
package com.ixvaria.client.worldmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.logging.LogUtils;
import com.ixvaria.client.WorldKey;
import com.ixvaria.country.MarkerSymbol;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;

/** Per-world, client-side map markers. Personal: nothing syncs to the server. */
public final class MarkerStore {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The list is replaced, not cleared, on each world change, and it holds the markers of every
     * dimension of the loaded world.
     */
    private static List<Marker> markers = new ArrayList<>();
    private static String loadedKey;

    private MarkerStore() {}

    /** Markers in the player's current dimension. */
    public static List<Marker> inCurrentDimension() {
        ensureLoaded();
        String dimension = currentDimension();
        // Returns an unmodifiable new list, so later add or remove calls do not change a list a
        // caller already holds.
        return markers.stream().filter(m -> m.dimension().equals(dimension)).toList();
    }

    public static void add(String name, int x, int z, MarkerSymbol symbol) {
        ensureLoaded();
        markers.add(new Marker(name, x, z, currentDimension(), symbol.name()));
        save();
    }

    public static void remove(Marker marker) {
        ensureLoaded();
        // Removal uses record equality, so when two markers share name, coordinates, dimension and
        // symbol, only the first one is removed.
        markers.remove(marker);
        save();
    }

    private static String currentDimension() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level == null ? "" : mc.level.dimension().location().toString();
    }

    private static Path file(String key) {
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("ixvaria").resolve("markers").resolve(key + ".json");
    }

    private static void ensureLoaded() {
        String key = WorldKey.current();
        if (key.equals(loadedKey)) return;
        // The key is recorded before reading, so a missing or unreadable file leaves an empty list
        // for this world rather than a retry on every call.
        loadedKey = key;
        markers = new ArrayList<>();
        Path path = file(key);
        if (!Files.exists(path)) return;
        try {
            Type type = new TypeToken<List<Marker>>() {}.getType();
            List<Marker> loaded = GSON.fromJson(Files.readString(path), type);
            // Gson returns null for an empty file, and that case is treated as having no markers.
            if (loaded != null) markers.addAll(loaded);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not read markers from {}", path, e);
            // The unreadable file is kept aside, so the next save does not erase the markers in it.
            try {
                Files.move(path, path.resolveSibling(path.getFileName() + ".unreadable"),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
                // The read failure is logged above.
            }
        }
    }

    private static void save() {
        // Uses loadedKey, which add and remove set through ensureLoaded just before. A failed
        // write is only logged, and the change stays in memory.
        Path path = file(loadedKey);
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(markers));
        } catch (IOException e) {
            LOGGER.warn("Could not save markers to {}", path, e);
        }
    }
}
