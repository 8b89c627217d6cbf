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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;

/** World-interaction rules (pistons, mob griefing, fluids, farmland). */
public final class WorldProtection {

    private WorldProtection() {}

    /** A piston may not move anything across a territory boundary. */
    public static boolean pistonDenied(Level level, BlockPos pistonPos, Direction direction, boolean extending) {
        if (!(level instanceof ServerLevel sl))
            return false;
        PistonStructureResolver helper = new PistonStructureResolver(level, pistonPos, direction, extending);
        // resolve() fills the push and destroy lists that are read below, so it must run before
        // them.
        if (!helper.resolve())
            return false; // unresolvable movement moves nothing

        ClaimData claims = ClaimData.get(sl);
        // A null owner means the piston stands in unclaimed land, and then every involved block
        // must also be unclaimed.
        UUID pistonOwner = claims.owner(pistonPos);
        // Blocks move along the push direction on extension, along the
        // retraction (opposite) when pulling — check the faces they head into.
        Direction move = extending
                ? direction
                : direction.getOpposite();
        // Blocks the piston would destroy are checked as well as pushed ones.
        List<BlockPos> involved = new ArrayList<>(helper.getToPush());
        involved.addAll(helper.getToDestroy());
        for (BlockPos pos : involved) {
            // Fine inside one's own land, and fine within no-man's-land;
            // crossing a border from either side is not.
            if (!Objects.equals(claims.owner(pos), pistonOwner)
                    || !Objects.equals(claims.owner(pos.relative(move)), pistonOwner)) {
                // One offending block cancels the whole move. Partial moves are never allowed.
                return true;
            }
        }
        return false;
    }

    /** Mobs do not grief inside claims, except creepers where explosions are allowed. */
    public static boolean mobGriefingDenied(Entity mob) {
        if (!(mob.level() instanceof ServerLevel sl))
            return false;
        Country owner = ClaimProtection.countryAt(sl, mob.blockPosition());
        // In unclaimed land, vanilla griefing rules are left as they are.
        if (owner == null)
            return false;
        // Creepers may grief only where the EXPLOSIONS flag allows it. Every other mob is refused
        // in any claim.
        return !(mob instanceof Creeper
                && owner.flag(CountryFlag.EXPLOSIONS));
    }

    /** Fluids may not flow into another territory, nor create fire where fire spread is off. */
    public static boolean fluidPlaceDenied(LevelAccessor level, BlockPos liquidPos, BlockPos pos, BlockState newState) {
        if (!(level instanceof ServerLevel sl))
            return false;
        // Restoring the original state leaves the block unchanged. Fire from a fluid is judged by
        // the fire flag at the new block, and any change into land owned by someone other than the
        // fluid's owner is reverted.
        return (newState.is(BlockTags.FIRE) && BorderRules.fireBlocked(sl, pos))
                || BorderRules.crossesInto(sl, liquidPos, pos);
    }

    /** Only players with build access may trample farmland in a territory. */
    public static boolean trampleDenied(LevelAccessor level, BlockPos pos, Entity entity) {
        if (!(level instanceof ServerLevel sl))
            return false;
        Country owner = ClaimProtection.countryAt(sl, pos);
        if (owner == null)
            return false;
        // Non-players, such as mobs and falling entities, may never trample claimed farmland.
        boolean allowed = entity instanceof ServerPlayer player
                && Access.can(sl, pos, owner, player.getUUID(), Permission.BUILD);
        return !allowed;
    }
}
