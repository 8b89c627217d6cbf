package com.ixvaria.country;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/** Locates a country's territory: its capital, or else the centre of the chunks it owns. */
public final class Territory {
    private Territory() {}

    /**
     * A representative point for {@code country} on {@code level} (block coordinates), or
     * {@code null} when the country owns nothing there. The capital wins when it lies in this
     * dimension; otherwise the centroid of the country's claims stands in.
     */
    @Nullable
    public static int[] spot(Country country, ServerLevel level) {
        CountryMarker capital = country.capital();
        // The capital's dimension is stored as text, so it is compared with the level's registry
        // name as a string.
        if (capital != null && capital.dimension().equals(level.dimension().location().toString())) return new int[] {capital.x(), capital.z()};

        // The sums are kept as longs so that many large block coordinates do not overflow an int.
        long sumX = 0, sumZ = 0;
        int count = 0;
        for (var claim : ClaimData.get(level).all().long2ObjectEntrySet()) {
            if (!country.id().equals(claim.getValue())) continue;
            // Each claim counts at its centre block. Chunk 2 gives 2 * 16 + 8 = 40, so claims at
            // chunks 0 and 2 average to block 24.
            sumX += ChunkPos.getX(claim.getLongKey()) * 16L + 8;
            sumZ += ChunkPos.getZ(claim.getLongKey()) * 16L + 8;
            count++;
        }
        return count == 0 ? null : new int[] {(int) (sumX / count), (int) (sumZ / count)};
    }
}
