package com.ixvaria.country;

import com.ixvaria.network.Packets;
import com.ixvaria.network.SelectionPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The in-progress plot selections of the players, as up to two opposite
 * corner points in a level. Never saved. The selection is synced to its
 * owner's client.
 */
public final class PlotSelection {
    /**
     * Opposite corner points in a level; either may be missing.
     *
     * @param dimension the dimension the points are in
     * @param first     the first point
     * @param second    the second point
     */
    public record Selection(String dimension, @Nullable BlockPos first, @Nullable BlockPos second) {
        /** True if both points are in place. */
        public boolean complete() {
            return first != null && second != null;
        }
    }

    /**
     * Selections live only in memory, keyed by player UUID, and are gone after a restart.
     */
    private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();

    private PlotSelection() {}

    /** The current selection, if any. */
    @Nullable
    public static Selection get(ServerPlayer player) {
        return SELECTIONS.get(player.getUUID());
    }

    /** Sets the first or second point of the selection. */
    public static void set(ServerPlayer player, BlockPos pos, boolean first) {
        // The dimension is kept as its id string, e.g. "minecraft:overworld".
        String dimension = player.level().dimension().location().toString();
        Selection old = SELECTIONS.get(player.getUUID());
        if (old != null && !old.dimension().equals(dimension)) old = null; // a different dimension: a new start
        // immutable() makes sure the stored point cannot change later through a mutable position
        // passed in.
        BlockPos newFirst = first ? pos.immutable() : (old == null ? null : old.first());
        BlockPos newSecond = first ? (old == null ? null : old.second()) : pos.immutable();
        Selection selection = new Selection(dimension, newFirst, newSecond);
        SELECTIONS.put(player.getUUID(), selection);
        // The client gets the new selection before the chat message is built.
        sync(player);

        Component corner = Component.translatable(first ? "ixvaria.plot.corner1" : "ixvaria.plot.corner2",
                pos.getX(), pos.getY(), pos.getZ());
        if (selection.complete()) {
            // Sizes count both corner blocks. Corners (0, 64, 0) and (4, 70, 2) give 5 x 7 x 3.
            int dx = Math.abs(newFirst.getX() - newSecond.getX()) + 1;
            int dy = Math.abs(newFirst.getY() - newSecond.getY()) + 1;
            int dz = Math.abs(newFirst.getZ() - newSecond.getZ()) + 1;
            corner = corner.copy().append(Component.translatable("ixvaria.plot.selection_size", dx, dy, dz)
                    .withStyle(ChatFormatting.GRAY));
        }
        // With true, the message goes to the action bar, not the chat.
        player.displayClientMessage(corner.copy().withStyle(ChatFormatting.GOLD), true);
    }

    /** Drops the player's selection and empties the client-side one. */
    public static void clear(ServerPlayer player) {
        SELECTIONS.remove(player.getUUID());
        sync(player);
    }

    /** Sends the player's current selection to their client. */
    public static void sync(ServerPlayer player) {
        Selection selection = SELECTIONS.get(player.getUUID());
        // An empty dimension with no points tells the client there is no selection.
        Packets.toPlayer(player, selection == null
                ? new SelectionPayload("", Optional.empty(), Optional.empty())
                : new SelectionPayload(selection.dimension(),
                        Optional.ofNullable(selection.first()), Optional.ofNullable(selection.second())));
    }

    public static void onLogout(ServerPlayer player) {
        // The selection is dropped on logout and not kept for the next login.
        SELECTIONS.remove(player.getUUID());
    }
}
