package com.ixvaria.client.map;

import com.ixvaria.client.ClientNations;

import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Drives terrain sampling: rings around the player periodically queue unknown chunks, which are
 * sampled a few per tick; loaded chunks right around the player are re-sampled periodically so
 * the map follows changes.
 */
public final class MapUpdater {

    /** Chunk samples per client tick. */
    private static final int CHUNKS_PER_TICK = 32;
    /** How often to queue unknown chunks within render distance. */
    private static final int SCAN_INTERVAL = 10;
    /** How often to re-sample already-known chunks near the player. */
    private static final int REFRESH_INTERVAL = 20;
    private static final int REFRESH_RADIUS = 1;
    /** Save unsaved regions every 30 seconds. */
    private static final int SAVE_INTERVAL = 600;

    /**
     * Insertion-ordered set: chunks are sampled first-in first-out, and a chunk queued twice is
     * sampled once.
     */
    private static final LongLinkedOpenHashSet QUEUE = new LongLinkedOpenHashSet();

    private static ClientLevel lastLevel;
    private static int lastClaimsVersion = -1;
    private static int ticks;

    private MapUpdater() {
    }

    public static void tick(Minecraft mc) {
        // Level changes are detected by reference. The queue is cleared because its positions
        // belong to the old level, and the claims version is reset so claim regions are re-added.
        if (mc.level != lastLevel) {
            MapRegions.switchLevel(mc.level);
            QUEUE.clear();
            lastLevel = mc.level;
            lastClaimsVersion = -1;
        }
        // Checked after the switch, so a disconnect (null level) still saves and closes storage.
        if (mc.level == null || mc.player == null) {
            return;
        }
        if (lastClaimsVersion != ClientNations.version()) {
            lastClaimsVersion = ClientNations.version();
            MapRegions.addClaimRegions();
        }

        ChunkPos center = mc.player.chunkPosition();
        ticks++;
        // Re-samples the 3×3 chunks around the player every 20 ticks, even if known, so edits show
        // on the map.
        if (ticks % REFRESH_INTERVAL == 0) {
            enqueueAround(center, REFRESH_RADIUS, true);
        }
        if (ticks % SCAN_INTERVAL == 0) {
            enqueueAround(center, mc.options.getEffectiveRenderDistance(), false);
        }
        if (ticks % SAVE_INTERVAL == 0) {
            MapRegions.saveChanged();
        }

        // At most 32 samples per tick; the rest wait for later ticks.
        for (int i = 0; i < CHUNKS_PER_TICK && !QUEUE.isEmpty(); i++) {
            long chunk = QUEUE.removeFirstLong();
            int cx = ChunkPos.getX(chunk);
            int cz = ChunkPos.getZ(chunk);
            // Chunks unloaded since being queued are skipped. They stay unknown and are queued
            // again by a later scan.
            if (mc.level.getChunkSource().hasChunk(cx, cz)) {
                MapRegions.putChunk(cx, cz, ChunkTerrain.sample(mc.level, cx, cz));
            }
        }
    }

    private static void enqueueAround(ChunkPos center, int radius, boolean refresh) {
        // Square rings from the centre outward (ring r has 8r chunks), so nearer chunks are queued
        // and sampled first.
        for (int r = 0; r <= radius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) {
                        continue;
                    }
                    int cx = center.x + dx;
                    int cz = center.z + dz;
                    if (refresh || !MapRegions.isKnown(cx, cz)) {
                        QUEUE.add(ChunkPos.asLong(cx, cz));
                    }
                }
            }
        }
    }
}
