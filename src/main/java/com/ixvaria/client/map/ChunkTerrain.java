/*
 * Turns one loaded chunk into 256 packed map colours indexed z * 16 + x. sample walks rows from
 * north to south. topY finds each column's highest block with a map colour, and color shades that
 * block by its height against the column to its north, or by depth when it holds fluid.
 */
package com.ixvaria.client.map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

/**
 * Samples one loaded chunk into an ABGR map pixel grid — flat map colors plus a cheap hillshade
 * (compare each surface column to its northern neighbour) and water depth.
 */
public final class ChunkTerrain {

    /**
     * Marks a missing northern height. color tests for it before subtracting, so it never reaches
     * the slope arithmetic.
     */
    private static final int UNKNOWN = Integer.MIN_VALUE;

    private ChunkTerrain() {
    }

    public static int[] sample(ClientLevel level, int chunkX, int chunkZ) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int baseX = chunkX << 4;
        int baseZ = chunkZ << 4;
        int[] pixels = new int[256];
        int[] northY = new int[16];
        int[] rowY = new int[16];

        // When the northern chunk is absent, the first row's land pixels get only the checker
        // offset and so stay NORMAL.
        boolean hasNorth = level.getChunkSource().hasChunk(chunkX, chunkZ - 1);
        for (int x = 0; x < 16; x++) {
            northY[x] = hasNorth ? topY(level, pos, baseX + x, baseZ - 1) : UNKNOWN;
        }

        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                rowY[x] = topY(level, pos, baseX + x, baseZ + z);
            }
            for (int x = 0; x < 16; x++) {
                pixels[z * 16 + x] = color(level, pos, baseX + x, rowY[x], baseZ + z, northY[x]);
            }
            // The row just coloured becomes the next row's northern neighbour. The old array is
            // reused because the next row overwrites all 16 of its entries.
            int[] swap = northY;
            northY = rowY;
            rowY = swap;
        }
        return pixels;
    }

    private static int topY(ClientLevel level, BlockPos.MutableBlockPos pos, int x, int z) {
        // The heightmap value is the first free y above the top block, hence the - 1. The loop
        // then skips blocks whose map colour is NONE, but stops at the minimum build height.
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        int min = level.getMinBuildHeight();
        while (y > min && level.getBlockState(pos.set(x, y, z)).getMapColor(level, pos) == MapColor.NONE) {
            y--;
        }
        return y;
    }

    private static int color(ClientLevel level, BlockPos.MutableBlockPos pos,
                             int x, int y, int z, int northY) {
        BlockState state = level.getBlockState(pos.set(x, y, z));
        MapColor mapColor = state.getMapColor(level, pos);
        int checker = (x + z) & 1;
        MapColor.Brightness brightness;
        if (!state.getFluidState().isEmpty()) {
            int depth = 0;
            // Counts fluid blocks below the surface, capped at 16. Depth 2 with checker 1 gives
            // 0.4 (HIGH), and depth 9 with checker 1 gives 1.1 (LOW).
            while (depth < 16 && !level.getBlockState(pos.set(x, y - depth - 1, z)).getFluidState().isEmpty()) {
                depth++;
            }
            double shade = depth * 0.1 + checker * 0.2;
            brightness = shade < 0.5 ? MapColor.Brightness.HIGH
                    : shade > 0.9 ? MapColor.Brightness.LOW
                    : MapColor.Brightness.NORMAL;
        } else {
            // In tenths, so no rounding crosses a threshold: one block above the northern
            // neighbour gives 8, and the checker adds ±2. So +1 lands on 6 (NORMAL) or 10 (HIGH),
            // and flat ground always stays NORMAL.
            int shade = northY == UNKNOWN ? 0 : (y - northY) * 8;
            // Going down works the same way: one block below the northern neighbour gives -8, so
            // -10 (LOW) or -6 (NORMAL).
            shade += checker * 4 - 2;
            brightness = shade > 6 ? MapColor.Brightness.HIGH
                    : shade < -6 ? MapColor.Brightness.LOW
                    : MapColor.Brightness.NORMAL;
        }
        return mapColor.calculateRGBColor(brightness);
    }
}
