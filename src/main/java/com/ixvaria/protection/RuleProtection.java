package com.ixvaria.protection;

import com.ixvaria.country.Permission;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** Enforces the non-block permission nodes: pickup, ender pearls, buckets and boats. */
public final class RuleProtection {

    /**
     * Ray length in blocks for locating where a bucket is aimed.
     */
    private static final double REACH = 5.0;

    private RuleProtection() {}

    public static boolean pickupDenied(Player entity, ItemEntity item) {
        if (!(entity instanceof ServerPlayer player))
            return false;
        // Pickup is checked repeatedly while the player touches the item, so the refusal stays
        // silent to avoid repeating the message.
        return ClaimProtection.denied(player, player.level(), item.blockPosition(),
                Permission.PICKUP, false);
    }

    public static boolean pearlDenied(ServerPlayer player, double x, double y, double z) {
        var target = BlockPos.containing(x, y, z);
        // The landing block decides. A pearl thrown from outside into a protected claim is
        // cancelled, but one thrown out of it is not.
        return ClaimProtection.denied(player, player.level(), target, Permission.ENDER_PEARLS);
    }

    public static boolean itemUseDenied(Player entity, ItemStack stack) {
        if (!(entity instanceof ServerPlayer player))
            return false;
        // Only buckets and boats are judged here: a boat is placed on water, which no block click
        // reaches. Fire and minecart items are judged when used on a block in
        // ClaimProtection.classify.
        Permission node = Rules.itemUse(stack);
        if (node != Permission.BUCKETS && !(stack.getItem() instanceof BoatItem))
            return false;

        // Fluids are included in the ray so that an empty bucket or a boat aimed at water resolves
        // to that water block's claim. A miss falls back to the player's own block.
        var hit = player.pick(REACH, 1.0F, true);
        var pos = hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK
                ? bhr.getBlockPos()
                : player.blockPosition();
        return ClaimProtection.denied(player, player.level(), pos, node);
    }
}
