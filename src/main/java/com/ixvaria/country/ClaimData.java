/*
 * Keeps a per-level saved map from packed chunk position to the owning country's UUID, stored
 * under the ixvaria_claims key. Block positions become chunk keys by shifting x and z right by
 * four before packing. set and removeCountry mark the data dirty so the level storage writes it
 * back. On disk, claims are grouped into one long array per country, keyed by the UUID string, and
 * load spreads them back into the flat map.
 */
package com.ixvaria.country;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public class ClaimData extends SavedData {
    private static final SavedData.Factory<ClaimData> FACTORY =
            new SavedData.Factory<>(ClaimData::new, ClaimData::load, null);

    private final Long2ObjectOpenHashMap<UUID> claims = new Long2ObjectOpenHashMap<>();

    public static ClaimData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, "ixvaria_claims");
    }

    @Nullable
    public UUID owner(long chunk) {
        return claims.get(chunk);
    }

    @Nullable
    public UUID owner(BlockPos pos) {
        // The arithmetic shift rounds down, so block x -1 lands in chunk -1, not chunk 0.
        return claims.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
    }

    public void set(long chunk, @Nullable UUID country) {
        // Passing null unclaims the chunk rather than storing a null owner.
        if (country == null) claims.remove(chunk);
        else claims.put(chunk, country);
        setDirty();
    }

    public boolean removeCountry(UUID country) {
        // Marks dirty only when at least one chunk was actually released.
        boolean removed = claims.values().removeIf(country::equals);
        if (removed) setDirty();
        return removed;
    }

    public int count(UUID country) {
        // Scans every claim of every country, so the cost grows with the total number of claims.
        return (int) claims.values().stream().filter(country::equals).count();
    }

    public Long2ObjectMap<UUID> all() {
        // Returns the live map itself; edits made through it do not call setDirty.
        return claims;
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        Map<UUID, LongArrayList> byCountry = new HashMap<>();
        claims.long2ObjectEntrySet().forEach(e ->
                byCountry.computeIfAbsent(e.getValue(), k -> new LongArrayList()).add(e.getLongKey()));
        byCountry.forEach((country, chunks) -> tag.putLongArray(country.toString(), chunks.toLongArray()));
        return tag;
    }

    private static ClaimData load(CompoundTag tag, HolderLookup.Provider registries) {
        ClaimData data = new ClaimData();
        for (String key : tag.getAllKeys()) {
            // A key that is not a valid UUID string throws here and aborts the whole load.
            UUID country = UUID.fromString(key);
            // If a chunk appears under two keys, the key iterated last becomes its owner.
            for (long chunk : tag.getLongArray(key)) data.claims.put(chunk, country);
        }
        return data;
    }
}
