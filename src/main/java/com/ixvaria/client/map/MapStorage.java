/*
 * Keeps each region's map on disk as a gzip file and tracks which regions have one. open points
 * storage at a level's folder and indexes the existing files by name. load and save consult that
 * index, so a region without a file is never read, and save adds a region to it once a write
 * succeeds.
 */
package com.ixvaria.client.map;

import com.mojang.logging.LogUtils;
import com.ixvaria.client.WorldKey;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Region map save files on disk: {@code <game>/ixvaria/maps/<world>/<dimension>/r.X.Z.bin},
 * gzipped. Loaded/saved lazily, one region at a time.
 */
final class MapStorage {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Keys of the regions that have a file in the current folder, packed like chunk positions.
     */
    private static final LongOpenHashSet ON_DISK = new LongOpenHashSet();
    /**
     * Null while no level is open. load and save return early in that case, which keeps file()
     * from resolving against null.
     */
    private static Path folder;

    private MapStorage() {
    }

    /** Point storage at a new level (or none when disconnected). */
    static void open(@Nullable ClientLevel level) {
        ON_DISK.clear();
        folder = null;
        if (level == null) {
            return;
        }
        folder = Minecraft.getInstance().gameDirectory.toPath()
                .resolve("ixvaria")
                .resolve("maps")
                .resolve(WorldKey.current())
                .resolve(WorldKey.safe(level.dimension().location().toString()));
        // A missing folder only means nothing has been saved yet. folder stays set, so a later
        // save can create it.
        if (!Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> files = Files.list(folder)) {
            files.forEach(file -> {
                // A name like r.-3.7.bin splits into four parts. Minus signs survive the split,
                // and names with non-numeric coordinates are skipped.
                String[] parts = file.getFileName().toString().split("[.]");
                if (parts.length == 4 && parts[0].equals("r")) {
                    try {
                        ON_DISK.add(ChunkPos.asLong(Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
                    } catch (NumberFormatException ignored) {
                    }
                }
            });
        } catch (IOException e) {
            LOGGER.warn("Could not list saved map regions in {}", folder, e);
        }
    }

    static boolean has(int regionX, int regionZ) {
        return ON_DISK.contains(ChunkPos.asLong(regionX, regionZ));
    }

    @Nullable
    static MapRegion load(int regionX, int regionZ) {
        if (folder == null || !has(regionX, regionZ)) {
            return null;
        }
        Path file = file(regionX, regionZ);
        // The file stream is a resource of its own, so it is closed when the gzip header fails.
        try (InputStream raw = Files.newInputStream(file);
             DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(raw)))) {
            return MapRegion.read(regionX, regionZ, in);
        } catch (IOException e) {
            LOGGER.warn("Could not read saved map region {}", file, e);
            // Dropping an unreadable file from the index makes later lookups treat the region as
            // new instead of retrying the read.
            ON_DISK.remove(ChunkPos.asLong(regionX, regionZ));
            return null;
        }
    }

    static void save(MapRegion region) {
        if (folder == null) {
            return;
        }
        Path file = file(region.regionX(), region.regionZ());
        try {
            // Directories are created on each save, because open leaves a missing folder alone.
            Files.createDirectories(folder);
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                    new GZIPOutputStream(Files.newOutputStream(file))))) {
                region.write(out);
            }
            // The region is added only after the stream closes without error, so has() reports
            // only files whose write finished.
            ON_DISK.add(ChunkPos.asLong(region.regionX(), region.regionZ()));
        } catch (IOException e) {
            LOGGER.warn("Could not save map region {}", file, e);
        }
    }

    private static Path file(int regionX, int regionZ) {
        return folder.resolve("r." + regionX + "." + regionZ + ".bin");
    }
}
