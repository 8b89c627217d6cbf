/*
 * Keeps two maps, one from country id to info and one from packed ChunkPos long to owner id, and
 * countryAt joins them. setCountries replaces the whole country list. applyClaims applies either a
 * full snapshot or a delta in which a null owner deletes the claim. Every mutation bumps version,
 * so consumers can detect a change by comparing it with the value they last saw.
 */
package com.ixvaria.client;

import com.ixvaria.network.CountryInfo;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * The client's cached view of the world's nations: who exists and which chunk
 * belongs to whom, kept up to date by server pushes.
 */
public final class ClientNations {

    private static final Map<UUID, CountryInfo> COUNTRIES = new HashMap<>();
    private static final Long2ObjectOpenHashMap<UUID> CLAIMS = new Long2ObjectOpenHashMap<>();

    /** Bumped on every change so consumers know to redraw. */
    private static int version;

    private ClientNations() {
    }

    public static void setCountries(List<CountryInfo> countries) {
        COUNTRIES.clear();
        countries.forEach(c -> COUNTRIES.put(c.id(), c));
        version++;
    }

    /**
     * With full false, only the listed chunks change: {A → null, B → X} removes A and assigns B to
     * X, and all other claims stay as they are.
     */
    public static void applyClaims(boolean full, Map<Long, UUID> claims) {
        if (full) {
            CLAIMS.clear();
        }
        claims.forEach((chunk, owner) -> {
            if (owner == null) {
                CLAIMS.remove(chunk.longValue());
            } else {
                CLAIMS.put(chunk.longValue(), owner);
            }
        });
        version++;
    }

    @Nullable
    public static CountryInfo countryAt(int chunkX, int chunkZ) {
        // Returns null both for unclaimed chunks and for claims whose owner id is absent from
        // COUNTRIES.
        UUID owner = CLAIMS.get(ChunkPos.asLong(chunkX, chunkZ));
        return owner == null ? null : COUNTRIES.get(owner);
    }

    @Nullable
    public static CountryInfo country(UUID id) {
        return COUNTRIES.get(id);
    }

    public static Collection<CountryInfo> countries() {
        return COUNTRIES.values();
    }

    /** The centroid of {@code country}'s known claims, or null without any. */
    @Nullable
    public static double[] centerOf(UUID country) {
        double sumX = 0;
        double sumZ = 0;
        int count = 0;
        for (var entry : CLAIMS.long2ObjectEntrySet()) {
            if (!country.equals(entry.getValue())) {
                continue;
            }
            // Each chunk adds its block-space centre, e.g. chunk x=2 gives 2*16+8 = 40, so chunks
            // x=0 and x=2 average to (8+40)/2 = 24.
            sumX += ChunkPos.getX(entry.getLongKey()) * 16 + 8;
            sumZ += ChunkPos.getZ(entry.getLongKey()) * 16 + 8;
            count++;
        }
        return count == 0 ? null : new double[]{sumX / count, sumZ / count};
    }

    /** The chunk bounding box {@code {minChunkX, minChunkZ, maxChunkX, maxChunkZ}}, or null. */
    @Nullable
    public static int[] bounds(UUID country) {
        int[] box = null;
        for (var entry : CLAIMS.long2ObjectEntrySet()) {
            if (!country.equals(entry.getValue())) {
                continue;
            }
            int cx = ChunkPos.getX(entry.getLongKey());
            int cz = ChunkPos.getZ(entry.getLongKey());
            // The first matching chunk seeds the box, and later matches widen it through min and
            // max; the result stays null when nothing matches.
            if (box == null) {
                box = new int[]{cx, cz, cx, cz};
            }
            box[0] = Math.min(box[0], cx);
            box[1] = Math.min(box[1], cz);
            box[2] = Math.max(box[2], cx);
            box[3] = Math.max(box[3], cz);
        }
        return box;
    }

    /**
     * Returns the map's live key view, so it reflects later claim changes.
     */
    public static LongSet claimedChunks() {
        return CLAIMS.keySet();
    }

    public static int version() {
        return version;
    }

    public static void clear() {
        COUNTRIES.clear();
        CLAIMS.clear();
        version++;
    }
}
