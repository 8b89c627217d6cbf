package com.ixvaria.client.map;

import com.ixvaria.client.ClientNations;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side registry of map regions for the current level. Fed by {@link MapUpdater} (live
 * sampling and claimed-but-unexplored regions).
 */
public final class MapRegions {

    /**
     * Keyed by region coordinates packed with ChunkPos.asLong, not chunk coordinates.
     */
    private static final Long2ObjectOpenHashMap<MapRegion> REGIONS = new Long2ObjectOpenHashMap<>();

    private MapRegions() {
    }

    public static boolean isKnown(int chunkX, int chunkZ) {
        // >> 4 floors and & 15 wraps, so chunk -1 is region -1, local 15.
        MapRegion region = REGIONS.get(ChunkPos.asLong(chunkX >> 4, chunkZ >> 4));
        return region != null && region.isKnown(chunkX & 15, chunkZ & 15);
    }

    public static void putChunk(int chunkX, int chunkZ, int[] pixels) {
        region(chunkX >> 4, chunkZ >> 4).putChunk(chunkX & 15, chunkZ & 15, pixels);
    }

    /** Ensure claimed chunks have regions (restored from disk when known), so claims show up
     *  on the map before they are explored. */
    public static void addClaimRegions() {
        LongIterator it = ClientNations.claimedChunks().iterator();
        while (it.hasNext()) {
            long claim = it.nextLong();
            region(ChunkPos.getX(claim) >> 4, ChunkPos.getZ(claim) >> 4);
        }
    }

    @Nullable
    public static ResourceLocation texture(int regionX, int regionZ) {
        MapRegion region = REGIONS.get(ChunkPos.asLong(regionX, regionZ));
        // Regions saved on disk but not yet in memory are loaded on first draw. Regions found
        // nowhere return null without creating an empty entry.
        if (region == null && MapStorage.has(regionX, regionZ)) {
            region = region(regionX, regionZ);
        }
        return region == null ? null : region.texture();
    }

    /** Flush unsaved regions to disk (periodic and on level change). */
    public static void saveChanged() {
        for (MapRegion region : REGIONS.values()) {
            if (region.needsSave()) {
                MapStorage.save(region);
            }
        }
    }

    /** Swap storage + memory to another level, persisting what's loaded first. */
    public static void switchLevel(@Nullable ClientLevel level) {
        // Save before clearing and before open(), so unsaved terrain is written into the old
        // level's folder.
        saveChanged();
        // Textures are freed from the texture manager before the regions are dropped.
        REGIONS.values().forEach(MapRegion::release);
        REGIONS.clear();
        MapStorage.open(level);
    }

    private static MapRegion region(int regionX, int regionZ) {
        long key = ChunkPos.asLong(regionX, regionZ);
        MapRegion region = REGIONS.get(key);
        if (region == null) {
            // null means not on disk or unreadable; the region then starts empty.
            region = MapStorage.load(regionX, regionZ);
            if (region == null) {
                region = new MapRegion(regionX, regionZ);
            }
            REGIONS.put(key, region);
        }
        return region;
    }
}
