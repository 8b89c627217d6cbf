/*
 * Selection tool that feeds the server-side PlotSelection: left-clicking a block records corner
 * one, and right-clicking a block records corner two. Only ServerPlayer instances are recorded, so
 * the client-side calls just report the outcome.
 */
package com.ixvaria.block;

import com.ixvaria.country.PlotSelection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class PlotWandItem extends Item {

    public PlotWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
        // Returning false cancels block breaking, so the attacked block stays and only its
        // position is stored as the first corner.
        if (player instanceof ServerPlayer serverPlayer) {
            PlotSelection.set(serverPlayer, pos, true);
        }
        return false;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getPlayer() instanceof ServerPlayer serverPlayer) {
            PlotSelection.set(serverPlayer, context.getClickedPos(), false);
        }
        // sidedSuccess reports success on the client (arm swing) and consumes the use on the
        // server.
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide());
    }
}
