/*
 * Applies the shared protection checks to server gameplay events, only ever taking permissions
 * away and never granting them. Claim checks cover breaking, placing, block and entity clicks,
 * attacks and explosions. Rule checks cover item use, pickup and pearl teleports, and world checks
 * cover pistons, mob griefing, fluid spread and trampling. Each denial is applied the way its
 * event allows: cancelling, setting pickup to FALSE, turning off griefing, restoring the original
 * fluid target state, or working on the explosion's affected block list.
 */
package com.ixvaria.neoforge.event;

import com.ixvaria.protection.ClaimProtection;
import com.ixvaria.protection.RuleProtection;
import com.ixvaria.protection.WorldProtection;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.PistonEvent;

/**
 * NeoForge adapter: each gameplay event is converted to raw parameters and
 * handed to the loader-free protection classes, whose boolean answer is
 * applied to the event.
 */
@EventBusSubscriber(modid = "ixvaria")
public final class NeoForgeProtectionEvents {

    private NeoForgeProtectionEvents() {}

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Cancelling the break event leaves the block in place and produces no drops.
        if (ClaimProtection.breakDenied(
                event.getPlayer(), event.getLevel(), event.getPos(), event.getState())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // The placer is passed as an entity, not necessarily a player, so the claim check sees
        // every kind of placer this event reports.
        if (ClaimProtection.placeDenied(
                event.getEntity(), event.getLevel(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.RightClickBlock event) {
        // The held stack is passed so a denial can depend on what the player holds, not only on
        // the clicked position.
        if (ClaimProtection.interactDenied(
                event.getEntity(),
                event.getLevel(),
                event.getPos(),
                event.getItemStack())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onItemUse(PlayerInteractEvent.RightClickItem event) {
        // RightClickItem fires for use in the air as well, so this check runs with no block target
        // at all.
        if (RuleProtection.itemUseDenied(event.getEntity(), event.getItemStack())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (ClaimProtection.attackDenied(event.getEntity(), event.getTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(
            PlayerInteractEvent.EntityInteract event) {
        // The same check is used for the point-specific click below, so both entity click paths
        // give one answer for the same player and target.
        if (ClaimProtection.entityInteractDenied(event.getEntity(), event.getTarget())) {
            event.setCanceled(true);
        }
    }

    /** The click at a point on an entity, through which an armor stand's equipment is taken. */
    @SubscribeEvent
    public static void onEntityInteractAt(PlayerInteractEvent.EntityInteractSpecific event) {
        if (ClaimProtection.entityInteractDenied(event.getEntity(), event.getTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // The affected block list is handed over itself and the return value is ignored, so any
        // exclusion has to be made by changing that list; the blocks it still holds are destroyed.
        ClaimProtection.filterExplosion(
                event.getLevel(), event.getExplosion(), event.getAffectedBlocks());
    }

    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Pre event) {
        if (RuleProtection.pickupDenied(event.getPlayer(), event.getItemEntity())) {
            // Pickup uses a TriState instead of cancellation; only a denial sets FALSE, and
            // otherwise the event's value is left unchanged.
            event.setCanPickup(TriState.FALSE);
        }
    }

    @SubscribeEvent
    public static void onPearl(EntityTeleportEvent.EnderPearl event) {
        // The checked coordinates are the pearl's landing point, so the teleport is stopped before
        // the player moves there.
        if (RuleProtection.pearlDenied(
                event.getPlayer(), event.getTargetX(), event.getTargetY(), event.getTargetZ())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPiston(PistonEvent.Pre event) {
        // The event supplies a level accessor; only real Level instances are checked, so a piston
        // on any other accessor moves unchecked, and the boolean is true for extending and false
        // for retracting.
        if (event.getLevel() instanceof Level level
                && WorldProtection.pistonDenied(
                        level,
                        event.getPos(),
                        event.getDirection(),
                        event.getPistonMoveType() == PistonEvent.PistonMoveType.EXTEND)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMobGriefing(EntityMobGriefingEvent event) {
        if (WorldProtection.mobGriefingDenied(event.getEntity())) {
            // Only denial touches this flag; otherwise the event's value is left unchanged.
            event.setCanGrief(false);
        }
    }

    @SubscribeEvent
    public static void onFluidPlace(BlockEvent.FluidPlaceBlockEvent event) {
        if (WorldProtection.fluidPlaceDenied(
                event.getLevel(), event.getLiquidPos(), event.getPos(), event.getNewState())) {
            // Setting the new state back to the original keeps the target block as it was, instead
            // of cancelling the event.
            event.setNewState(event.getOriginalState());
        }
    }

    @SubscribeEvent
    public static void onTrample(BlockEvent.FarmlandTrampleEvent event) {
        // Cancelling stops this farmland block from being trampled by the given entity.
        if (WorldProtection.trampleDenied(event.getLevel(), event.getPos(), event.getEntity())) {
            event.setCanceled(true);
        }
    }
}
