/*
 * Records which country owns a treasury, as a nullable UUID saved under the "country" NBT key. A
 * null owner writes no key, and a missing key loads back as null.
 */
package com.ixvaria.block;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Holds only which country owns this treasury. */
public class TreasuryBlockEntity extends BlockEntity {
    @Nullable
    private UUID country;

    public TreasuryBlockEntity(BlockPos pos, BlockState state) {
        super(IxvariaBlocks.TREASURY_ENTITY.get(), pos, state);
    }

    @Nullable
    public UUID country() {
        return country;
    }

    public void setCountry(@Nullable UUID country) {
        this.country = country;
        // Marks the block entity dirty so the new owner is written on the next save.
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (country != null) {
            tag.putUUID("country", country);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // An absent key clears any earlier owner instead of keeping it.
        country = tag.hasUUID("country") ? tag.getUUID("country") : null;
    }
}
