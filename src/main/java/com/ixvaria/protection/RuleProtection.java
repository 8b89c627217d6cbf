package com.ixvaria.protection;

import com.ixvaria.country.Permission;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Enforces the non-block permission nodes: pickup, ender pearls, buckets. */
@EventBusSubscriber(modid = "ixvaria")
public final class RuleProtection {

    /**
     * Ray length in blocks for locating where a bucket is aimed.
     */
    private static final double REACH = 5.0;

    private RuleProtection() {}

    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player))
            return;
        // Pickup is checked repeatedly while the player touches the item, so the refusal stays
        // silent to avoid repeating the message.
        if (ClaimProtection.denied(player, player.level(), event.getItemEntity().blockPosition(),
                Permission.PICKUP, false))
            event.setCanPickup(TriState.FALSE);
    }

    @SubscribeEvent
    public static void onPearl(EntityTeleportEvent.EnderPearl event) {
        var player = event.getPlayer();
        var target = BlockPos.containing(event.getTargetX(),
                event.getTargetY(), event.getTargetZ());
        // The landing block decides. A pearl thrown from outside into a protected claim is
        // cancelled, but one thrown out of it is not.
        if (ClaimProtection.denied(player, player.level(), target, Permission.ENDER_PEARLS))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onItemUse(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        // Only bucket items are judged here. Fire and vehicle items are judged when used on a
        // block in ClaimProtection.classify.
        if (Rules.itemUse(event.getItemStack()) != Permission.BUCKETS)
            return;

        // Fluids are included in the ray so that an empty bucket aimed at water resolves to that
        // water block's claim. A miss falls back to the player's own block.
        var hit = player.pick(REACH, 1.0F, true);
        var pos = hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK
                ? bhr.getBlockPos()
                : player.blockPosition();
        if (ClaimProtection.denied(player, player.level(), pos, Permission.BUCKETS))
            event.setCanceled(true);
    }
}
