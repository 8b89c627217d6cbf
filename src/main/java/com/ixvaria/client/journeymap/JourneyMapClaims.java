/*
 * Draws each country's claimed chunks as translucent JourneyMap polygons in the player's current
 * dimension. The plugin installs tick into JourneyMapHook, and tick rebuilds only when
 * ClientNations.version() or the dimension differs from what was last drawn, then waits
 * REBUILD_TICKS ticks before checking again. rebuild clears this mod's polygons, groups claimed
 * chunks by owner and Z row, and passes each run of consecutive X values to show. show turns the
 * run into block corners and registers one overlay for it. Exceptions are logged instead of
 * escaping the tick.
 */
package com.ixvaria.client.journeymap;

import com.mojang.logging.LogUtils;
import com.ixvaria.client.ClientNations;
import com.ixvaria.network.CountryInfo;

import it.unimi.dsi.fastutil.longs.LongIterator;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.display.DisplayType;
import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * Shows the claimed chunks on JourneyMap. Chunks merge into one polygon per
 * run along X within a Z row, so a country is a handful of rectangles.
 */
final class JourneyMapClaims {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Ticks to wait after a rebuild before checking again. */
    private static final int REBUILD_TICKS = 40;

    /** The height every polygon corner is placed at. */
    private static final int Y = 64;

    private final IClientAPI api;
    /**
     * shownDimension starts null, so the first tick with a level loaded always rebuilds.
     */
    private int shownVersion = -1;
    private ResourceKey<Level> shownDimension;
    private int cooldown;

    JourneyMapClaims(IClientAPI api) {
        this.api = api;
    }

    /** Driven every client tick: rebuilds only when the claims or the dimension have changed. */
    void tick() {
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Without a level, no cooldown is set, so the check repeats on the next tick.
        if (minecraft.level == null) {
            return;
        }
        ResourceKey<Level> dimension = minecraft.level.dimension();
        if (ClientNations.version() == shownVersion && dimension.equals(shownDimension)) {
            return;
        }
        // Recorded before rebuilding, so a rebuild that throws is not retried every tick, only
        // after the next change.
        shownVersion = ClientNations.version();
        shownDimension = dimension;
        cooldown = REBUILD_TICKS;
        try {
            rebuild(dimension);
        } catch (Exception e) {
            LOGGER.warn("Ixvaria: could not show the countries on JourneyMap", e);
        }
    }

    private void rebuild(ResourceKey<Level> dimension) throws Exception {
        // Clearing comes before the preference check, so switching polygons off also removes ones
        // already shown.
        api.removeAll("ixvaria", DisplayType.Polygon);
        // The player has switched polygons off: nothing to show, nothing to compute.
        if (!api.playerAccepts("ixvaria", DisplayType.Polygon)) {
            return;
        }

        // Chunks grouped by owner in z -> x order: runs along X become one
        // polygon, which outlines a rectangle.
        Map<UUID, TreeMap<Integer, TreeSet<Integer>>> rows = new HashMap<>();
        for (LongIterator it = ClientNations.claimedChunks().iterator(); it.hasNext(); ) {
            long chunk = it.nextLong();
            CountryInfo country = ClientNations.countryAt(
                    ChunkPos.getX(chunk), ChunkPos.getZ(chunk));
            // Claimed chunks whose owner can't be resolved are left out.
            if (country == null) {
                continue;
            }
            // The sorted map and set keep rows and X values in order, so a single pass finds the
            // runs.
            rows.computeIfAbsent(country.id(), id -> new TreeMap<>())
                    .computeIfAbsent(ChunkPos.getZ(chunk), z -> new TreeSet<>())
                    .add(ChunkPos.getX(chunk));
        }

        for (Map.Entry<UUID, TreeMap<Integer, TreeSet<Integer>>> claim : rows.entrySet()) {
            CountryInfo country = ClientNations.country(claim.getKey());
            if (country == null) {
                continue;
            }
            // Fill at 30% opacity with a zero-width, fully transparent stroke, so a country's row
            // rectangles show no outlines between them.
            ShapeProperties shape = new ShapeProperties()
                    .setFillColor(country.color()).setFillOpacity(0.3F)
                    .setStrokeColor(country.color()).setStrokeOpacity(0F).setStrokeWidth(0F);
            for (Map.Entry<Integer, TreeSet<Integer>> row : claim.getValue().entrySet()) {
                int z = row.getKey();
                Integer first = null;
                Integer last = null;
                for (int x : row.getValue()) {
                    // A gap ends the run. For X values 3, 4, 5, 8, reaching 8 with last = 5 draws
                    // 3..5 and starts a new run at 8.
                    if (first != null && x != last + 1) {
                        show(dimension, shape, country.name(), first, last, z);
                        first = null;
                    }
                    if (first == null) {
                        first = x;
                    }
                    last = x;
                }
                // Draws the final run, 8..8 in that example.
                if (first != null) {
                    show(dimension, shape, country.name(), first, last, z);
                }
            }
        }
    }

    private void show(ResourceKey<Level> dimension, ShapeProperties shape, String name,
            int firstChunkX, int lastChunkX, int chunkZ) throws Exception {
        // Chunk coordinates times 16 give block edges, and the far edge is one chunk past the
        // last. For chunks 3..5 in row -2 this spans x 48..96 and z -32..-16.
        int minX = firstChunkX * 16;
        int maxX = lastChunkX * 16 + 16;
        int minZ = chunkZ * 16;
        int maxZ = chunkZ * 16 + 16;
        MapPolygon area = new MapPolygon(new BlockPos[] {
                new BlockPos(minX, Y, maxZ), new BlockPos(maxX, Y, maxZ),
                new BlockPos(maxX, Y, minZ), new BlockPos(minX, Y, minZ) });

        // The "ixvaria" id matches removeAll in rebuild, so the next rebuild clears these
        // overlays.
        PolygonOverlay overlay = new PolygonOverlay("ixvaria", dimension, shape, area);
        overlay.setTitle(name);
        overlay.setOverlayGroupName("Ixvaria");
        api.show(overlay);
    }
}
