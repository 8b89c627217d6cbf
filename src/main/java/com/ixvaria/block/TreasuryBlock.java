/*
 * Connects a treasury block's lifecycle to TreasuryService, and only server-side players reach the
 * service. Placement can be vetoed through canPlace and is then reported through placed. A click
 * without an item opens the treasury. Removal reports the owning country, which is read from the
 * TreasuryBlockEntity that newBlockEntity attaches. onRemove reads that owner before the
 * superclass cleanup runs.
 */
package com.ixvaria.block;

import com.mojang.serialization.MapCodec;
import com.ixvaria.country.TreasuryService;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** A country's treasury block; its server-side logic is handled by {@link TreasuryService}. */
public class TreasuryBlock extends BaseEntityBlock {
    /**
     * Built by simpleCodec from the properties-only constructor, and returned by codec().
     */
    public static final MapCodec<TreasuryBlock> CODEC = simpleCodec(TreasuryBlock::new);

    public TreasuryBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // On the client the player is not a ServerPlayer, so the client never vetoes placement and
        // the decision rests with the server.
        if (context.getPlayer() instanceof ServerPlayer player
                && !TreasuryService.canPlace(player, context.getClickedPos())) {
            // A null state makes the game cancel the placement, so the item is not used up.
            return null; // placement denied
        }
        return defaultBlockState();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        // If the placer is null or not a server player, nothing is recorded, and the block stays
        // without an owner until something else sets one.
        if (placer instanceof ServerPlayer player) {
            TreasuryService.placed(player, pos);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            TreasuryService.open(serverPlayer, pos);
        }
        // Gives SUCCESS on the client, so the arm swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // If the new state is still this block, the change is only a state change and is skipped.
        // A treasury whose entity has no country is also not reported.
        if (!state.is(newState.getBlock())
                && level instanceof ServerLevel serverLevel
                && level.getBlockEntity(pos) instanceof TreasuryBlockEntity treasury
                && treasury.country() != null) {
            TreasuryService.removed(serverLevel, pos, treasury.country());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so without this the block would
        // not be drawn.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TreasuryBlockEntity(pos, state);
    }
}
