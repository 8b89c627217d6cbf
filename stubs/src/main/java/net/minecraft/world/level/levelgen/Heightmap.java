// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap: the heightmap kinds.
// The stand-in level has no fluids, leaves or non-solid plants of its own, so every kind counts
// each block that is not air.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE_WG,
        WORLD_SURFACE,
        OCEAN_FLOOR_WG,
        OCEAN_FLOOR,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        public Predicate<BlockState> isOpaque() {
            return state -> !state.isAir();
        }
    }
}
