// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids: no fluid, water and lava.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * Unlike Minecraft, which registers each fluid and also has flowing water and flowing lava, this
 * stub has only three plain, unregistered fluids.
 */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid(() -> Blocks.AIR.defaultBlockState(), () -> Items.AIR);
    public static final Fluid WATER = new Fluid(() -> Blocks.WATER.defaultBlockState(), () -> Items.WATER_BUCKET);
    public static final Fluid LAVA = new Fluid(() -> Blocks.LAVA.defaultBlockState(), () -> Items.LAVA_BUCKET);

    private Fluids() {}
}
