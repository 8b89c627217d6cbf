/*
 * Decides whether a player's block break, block placement, block or entity click, attack or damage
 * should be cancelled inside a claim, and removes protected blocks from an explosion's block list.
 * Each public check turns the action into a Permission node, through Rules or classify, and hands
 * it to denied. denied looks up the owning country through ClaimData and CountryData, lets admins
 * through, asks Access.can and, if refused, posts a red action-bar line. Damage and explosions are
 * judged by the country's PVP and EXPLOSIONS flags instead of member permissions.
 */
package com.ixvaria.protection;

import com.ixvaria.admin.AdminBypass;
import com.ixvaria.country.Access;
import com.ixvaria.country.ClaimData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryFlag;
import com.ixvaria.country.Permission;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Cancels player actions that a claim's permissions forbid. */
public final class ClaimProtection {

    private ClaimProtection() {}

    /**
     * Breaking crop-like blocks needs HARVEST and breaking anything else needs BUILD, as
     * Rules.breaking decides.
     */
    public static boolean breakDenied(Player player, LevelAccessor level, BlockPos pos, BlockState state) {
        return denied(player, level, pos, Rules.breaking(state));
    }

    /**
     * The entity may be null or a non-player; denied returns false for anything but a
     * ServerPlayer, so only player placements are checked.
     */
    public static boolean placeDenied(@Nullable Entity entity, LevelAccessor level, BlockPos pos) {
        return denied(entity, level, pos, Permission.BUILD);
    }

    public static boolean interactDenied(Player player, Level level, BlockPos pos, ItemStack held) {
        // Claims are only judged on the server; on the client the action is never refused here.
        if (level.isClientSide())
            return false;
        // A null node means the click needs no permission, so it is allowed without a claim
        // lookup.
        Permission required = classify(level, pos, level.getBlockState(pos), held);
        return required != null && denied(player, level, pos, required);
    }

    /** Attacks on hostiles and players are never claim-denied; everything else may be. */
    public static boolean attackDenied(Player player, Entity target) {
        // Hostiles may always be attacked. Players are skipped here so that the pvp flag and war
        // state in damageDenied decide instead.
        if (target instanceof Enemy || target instanceof Player)
            return false; // PvP is handled in damageDenied
        // The claim where the target stands decides, not the attacker's position.
        return denied(player, target.level(), target.blockPosition(),
                Rules.entityAttack(target));
    }

    public static boolean entityInteractDenied(Player player, Entity target) {
        // Right-clicking another player never needs a claim permission.
        if (target instanceof Player)
            return false;
        return denied(player, target.level(), target.blockPosition(),
                Rules.entityUse(target));
    }

    /** The territory {@code pvp} flag; players at war may still fight. */
    public static boolean damageDenied(LivingEntity entity, DamageSource source) {
        // Only player-on-player damage is considered; any other victim or damage source passes.
        if (!(entity instanceof ServerPlayer victim)
                || !(source.getEntity() instanceof Player))
            return false;
        // The victim's position picks the territory, so a player standing outside a no-PVP claim
        // can still be hit from inside it.
        Country owner = countryAt(victim.serverLevel(), victim.blockPosition());
        // Damage is cancelled only when the land is claimed, its PVP flag is off and the two
        // players are not at war.
        return owner != null && !owner.flag(CountryFlag.PVP)
                && !Access.atWar(victim.server, victim.getUUID(),
                        source.getEntity().getUUID());
    }

    /** Explosions spare claimed blocks whose country disallows explosions. */
    public static void filterExplosion(Level level, Explosion explosion, List<BlockPos> affected) {
        if (!(level instanceof ServerLevel sl))
            return;
        // removeIf edits the caller's list in place, so the explosion skips those positions;
        // unclaimed positions always stay in the list.
        affected.removeIf(pos -> {
            Country owner = countryAt(sl, pos);
            return owner != null && !owner.flag(CountryFlag.EXPLOSIONS);
        });
    }

    // --- classification -------------------------------------------------

    @Nullable
    private static Permission classify(Level level, BlockPos pos, BlockState state, ItemStack held) {
        // Checks run from the most specific to the most general, and the first match wins;
        // clicking a chest while holding a bucket needs CONTAINERS, not BUCKETS.
        Block block = state.getBlock();

        // Beds, respawn anchors, berry bushes and cave vines are settled first, before the generic
        // block checks below.
        Permission gated = Rules.blockUse(state);
        if (gated != null)
            return gated;

        if (block instanceof DoorBlock || block instanceof TrapDoorBlock
                || block instanceof FenceGateBlock)
            return Permission.DOORS;
        if (block instanceof ButtonBlock || block instanceof LeverBlock
                || block instanceof DiodeBlock || block instanceof NoteBlock
                || block instanceof DaylightDetectorBlock)
            return Permission.REDSTONE;

        // Containers are tested before the menu check because they also open a menu and must need
        // CONTAINERS rather than INTERACT.
        if (level.getBlockEntity(pos) instanceof Container)
            return Permission.CONTAINERS;
        // Anything with its own menu is "use" rather than "build".
        if (state.getMenuProvider(level, pos) != null)
            return Permission.INTERACT;

        // The held item only counts once the block itself asked for nothing.
        Permission item = Rules.itemUse(held);
        if (item != null)
            return item;
        // Any other held non-block item counts as building; empty hands and
        // block items are left to the other events.
        if (!held.isEmpty() && !(held.getItem() instanceof BlockItem))
            return Permission.BUILD;
        // Empty hands and block items on an ordinary block need no permission from this event.
        return null;
    }

    // --- yes/no ----------------------------------------------------------

    @Nullable
    static Country countryAt(ServerLevel level, BlockPos pos) {
        // Returns null for unclaimed positions; otherwise the claim's owner id is resolved through
        // CountryData.
        UUID owner = ClaimData.get(level).owner(pos);
        return owner == null ? null : CountryData.get(level.getServer()).get(owner);
    }

    static boolean denied(@Nullable Entity entity, LevelAccessor accessor, BlockPos pos,
            Permission required) {
        // Convenience overload that always posts the refusal message.
        return denied(entity, accessor, pos, required, true);
    }

    /**
     * Whether {@code entity} is denied {@code required} inside the claim at
     * {@code pos}; with {@code notify} it also posts the refusal line. Shared with
     * {@link RuleProtection} so every protection layer means one thing.
     */
    static boolean denied(@Nullable Entity entity, LevelAccessor accessor, BlockPos pos,
            Permission required, boolean notify) {
        // Non-player actors and non-server levels are never denied.
        if (!(entity instanceof ServerPlayer player)
                || !(accessor instanceof ServerLevel level))
            return false;
        // Admin bypass is checked before any claim lookup, so bypassing players never see a
        // refusal.
        if (AdminBypass.bypasses(player))
            return false;

        Country owner = countryAt(level, pos);
        // Unclaimed land, or a player the country's access rules allow, passes.
        if (owner == null || Access.can(level, pos, owner, player.getUUID(), required))
            return false;

        // Passing false keeps frequent checks, such as item pickup, from flooding the action bar;
        // true as the last argument shows the message above the hotbar.
        if (notify)
            player.displayClientMessage(
                    Component.translatable("ixvaria.protect.denied", owner.name(),
                            Component.translatable(required.key())).withStyle(ChatFormatting.RED),
                    true);
        return true;
    }
}
