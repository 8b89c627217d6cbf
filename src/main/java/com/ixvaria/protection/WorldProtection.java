package com.ixvaria.protection;

import com.ixvaria.country.Access;
import com.ixvaria.country.ClaimData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryFlag;
import com.ixvaria.country.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.PistonEvent;

/** World-interaction rules (pistons, mob griefing, fluids, farmland). */
@EventBusSubscriber(modid = "ixvaria")
public final class WorldProtection {

    private WorldProtection() {}

    /** A piston may not move anything across a territory boundary. */
    @SubscribeEvent
    public static void onPiston(PistonEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel sl))
            return;
        PistonStructureResolver helper = event.getStructureHelper();
        // resolve() fills the push and destroy lists that are read below, so it must run before
        // them.
        if (helper == null || !helper.resolve())
            return; // unresolvable movement moves nothing

        ClaimData claims = ClaimData.get(sl);
        // A null owner means the piston stands in unclaimed land, and then every involved block
        // must also be unclaimed.
        UUID pistonOwner = claims.owner(event.getPos());
        boolean extending = event.getPistonMoveType() == PistonEvent.PistonMoveType.EXTEND;
        // Blocks move along the push direction on extension, along the
        // retraction (opposite) when pulling — check the faces they head into.
        Direction move = extending
                ? event.getDirection()
                : event.getDirection().getOpposite();
        // Blocks the piston would destroy are checked as well as pushed ones.
        List<BlockPos> involved = new ArrayList<>(helper.getToPush());
        involved.addAll(helper.getToDestroy());
        for (BlockPos pos : involved) {
            // Fine inside one's own land, and fine within no-man's-land;
            // crossing a border from either side is not.
            if (!Objects.equals(claims.owner(pos), pistonOwner)
                    || !Objects.equals(claims.owner(pos.relative(move)), pistonOwner)) {
                // One offending block cancels the whole move. Partial moves are never allowed.
                event.setCanceled(true);
                return;
            }
        }
    }

    /** Mobs do not grief inside claims, except creepers where explosions are allowed. */
    @SubscribeEvent
    public static void onMobGriefing(EntityMobGriefingEvent event) {
        Entity mob = event.getEntity();
        if (!(mob.level() instanceof ServerLevel sl))
            return;
        Country owner = ClaimProtection.countryAt(sl, mob.blockPosition());
        // In unclaimed land, vanilla griefing rules are left as they are.
        if (owner == null)
            return;
        // Creepers may grief only where the EXPLOSIONS flag allows it. Every other mob is refused
        // in any claim.
        if (mob instanceof Creeper
                && owner.flag(CountryFlag.EXPLOSIONS))
            return;
        event.setCanGrief(false);
    }

    /** Fluids may not flow into another territory, nor create fire where fire spread is off. */
    @SubscribeEvent
    public static void onFluidPlace(BlockEvent.FluidPlaceBlockEvent event) {
        if (!(event.getLevel() instanceof ServerLevel sl))
            return;
        // Restoring the original state leaves the block unchanged. Fire from a fluid is judged by
        // the fire flag at the new block, and any change into land owned by someone other than the
        // fluid's owner is reverted.
        if ((event.getNewState().is(BlockTags.FIRE) && BorderRules.fireBlocked(sl, event.getPos()))
                || BorderRules.crossesInto(sl, event.getLiquidPos(), event.getPos()))
            event.setNewState(event.getOriginalState());
    }

    /** Only players with build access may trample farmland in a territory. */
    @SubscribeEvent
    public static void onTrample(BlockEvent.FarmlandTrampleEvent event) {
        if (!(event.getLevel() instanceof ServerLevel sl))
            return;
        Country owner = ClaimProtection.countryAt(sl, event.getPos());
        if (owner == null)
            return;
        // Non-players, such as mobs and falling entities, may never trample claimed farmland.
        boolean allowed = event.getEntity() instanceof ServerPlayer player
                && Access.can(sl, event.getPos(), owner, player.getUUID(), Permission.BUILD);
        if (!allowed)
            event.setCanceled(true);
    }
}
