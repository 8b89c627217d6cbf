/*
 * Block entity bound to each placed flag block; it stores no data of its own.
 */
package com.ixvaria.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FlagBlockEntity extends BlockEntity {

    public FlagBlockEntity(BlockPos pos, BlockState state) {
        // FLAG_ENTITY.get() resolves a deferred type, so this constructor only works once
        // registration has run.
        super(IxvariaBlocks.FLAG_ENTITY.get(), pos, state);
    }
}
