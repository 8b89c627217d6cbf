// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: a fluid, the block it stands as
// in the world and the bucket that holds it.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final Supplier<BlockState> block;
    private final Supplier<Item> bucket;

    public Fluid(Supplier<BlockState> block, Supplier<Item> bucket) {
        this.block = block;
        this.bucket = bucket;
    }

    public Item getBucket() {
        return bucket.get();
    }

    /** The source block of this fluid (air for the empty fluid). */
    public BlockState createLegacyBlock() {
        return block.get();
    }
}
