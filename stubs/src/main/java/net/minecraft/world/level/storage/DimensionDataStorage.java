// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: a level's saved
// data by name, each kept as <data folder>/<name>.snbt (an SNBT compound {data:{...}}).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);

    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    /** The data of that name: already loaded, read from its file, or made fresh (and kept). */
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    /** The data of that name if it is loaded or saved; null otherwise. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData loaded = cache.get(name);
        if (loaded == null && !cache.containsKey(name)) {
            loaded = read(factory, name);
            cache.put(name, loaded);
        }
        return (T) loaded;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    @Nullable
    private <T extends SavedData> T read(SavedData.Factory<T> factory, String name) {
        Path file = file(name);
        if (!Files.isRegularFile(file)) return null;
        try {
            CompoundTag root = TagParser.parseTag(Files.readString(file, StandardCharsets.UTF_8));
            return factory.deserializer().apply(root.getCompound("data"), registries);
        } catch (Exception e) {
            LOGGER.error("Error loading saved data: {}", file, e);
            return null;
        }
    }

    /** Writes every dirty data to its file. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data == null || !data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            write(file(name), root.toString());
            data.setDirty(false);
        });
    }

    private Path file(String name) {
        // Files here are plain SNBT text, whereas Minecraft keeps this data as gzip-compressed
        // binary NBT files named <name>.dat, so data files from a Minecraft world are not found or
        // read here.
        return dataFolder.resolve(name + ".snbt");
    }

    private static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temp, text, StandardCharsets.UTF_8);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // This stub throws where Minecraft logs the failure and goes on. Thrown inside
            // save()'s forEach, it leaves this entry dirty and skips writing every entry after it.
            throw new UncheckedIOException("Could not save " + file, e);
        }
    }
}
