/*
 * Maps a block, a held item or an entity to the Permission node that acting on it needs, using
 * only type and tag checks with no claim state. ClaimProtection and RuleProtection call these
 * methods and pass the result on to their claim permission check. A null from blockUse or itemUse
 * means nothing special applies, and the caller falls through to its other checks.
 */
package com.ixvaria.protection;

import com.ixvaria.country.Permission;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MilkBucketItem;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.item.SolidBucketItem;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVinesBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Classification of "what does this action mean", shared by the protection
 * handlers ({@link ClaimProtection}, {@link RuleProtection}).
 */
public final class Rules {

    private Rules() {}

    /** What kind of access breaking this block needs. */
    public static Permission breaking(BlockState state) {
        Block block = state.getBlock();
        // Anything in the CROPS tag or among the listed plant types counts as a crop. Breaking
        // wheat needs HARVEST; breaking stone needs BUILD.
        boolean crop = state.is(BlockTags.CROPS)
                || block instanceof NetherWartBlock
                || block instanceof CocoaBlock
                || block instanceof SweetBerryBushBlock
                || state.is(Blocks.MELON) || state.is(Blocks.PUMPKIN)
                || state.is(Blocks.SUGAR_CANE) || state.is(Blocks.BAMBOO)
                || state.is(Blocks.CACTUS);
        return crop ? Permission.HARVEST : Permission.BUILD;
    }

    /** The permission a special block click needs, if the block is special at all. */
    @Nullable
    public static Permission blockUse(BlockState state) {
        Block block = state.getBlock();
        // Beds and respawn anchors share the BEDS node.
        if (block instanceof BedBlock
                || block instanceof RespawnAnchorBlock)
            return Permission.BEDS;
        // Berry bushes and cave vines are picked by clicking them, so a click needs HARVEST;
        // because classify asks this first, the harvest node applies whatever item is held.
        if (block instanceof SweetBerryBushBlock
                || block instanceof CaveVinesBlock)
            return Permission.HARVEST;
        // Null lets classify go on to its door, redstone, container and menu checks.
        return null;
    }

    /** The permission a held item's use needs, covering buckets, fire and vehicles. */
    @Nullable
    public static Permission itemUse(ItemStack held) {
        // Bucket and solid-bucket items need BUCKETS, the node that RuleProtection also checks for
        // bucket use in the air.
        if (held.getItem() instanceof BucketItem
                || held.getItem() instanceof SolidBucketItem)
            return Permission.BUCKETS;
        if (held.getItem() instanceof MilkBucketItem)
            return null; // drinking milk changes nothing in the world
        // Fire starters need FIRE.
        if (held.getItem() instanceof FlintAndSteelItem
                || held.getItem() instanceof FireChargeItem)
            return Permission.FIRE;
        // Boats and minecarts need VEHICLES; RuleProtection also checks boats on use, while a
        // minecart is judged when it is clicked onto a block.
        if (held.getItem() instanceof BoatItem
                || held.getItem() instanceof MinecartItem)
            return Permission.VEHICLES;
        // Any other item, including milk, needs no node, so classify goes on to its non-block-item
        // BUILD rule.
        return null;
    }

    /** The node protecting right-clicking an entity. */
    public static Permission entityUse(Entity target) {
        // Checks run in order, and the first match wins: vehicles, decorations, villagers, then
        // animals. Right-clicking a cow needs ANIMALS.
        if (target instanceof Boat
                || target instanceof AbstractMinecart)
            return Permission.VEHICLES;
        if (target instanceof HangingEntity
                || target instanceof ArmorStand)
            return Permission.DECORATIONS;
        if (target instanceof AbstractVillager)
            return Permission.VILLAGERS;
        if (target instanceof Animal)
            return Permission.ANIMALS;
        // Any entity not matched above falls back to the general INTERACT node.
        return Permission.INTERACT;
    }

    /** The node protecting attacks on a non-hostile entity. */
    public static Permission entityAttack(Entity target) {
        // Uses the same order as entityUse but has no animal branch. Hostiles and players never
        // reach here, because attackDenied lets them through first.
        if (target instanceof Boat
                || target instanceof AbstractMinecart)
            return Permission.VEHICLES;
        if (target instanceof HangingEntity
                || target instanceof ArmorStand)
            return Permission.DECORATIONS;
        if (target instanceof AbstractVillager)
            return Permission.VILLAGERS;
        // Any other non-hostile target, such as a cow, needs ATTACK_ANIMALS.
        return Permission.ATTACK_ANIMALS;
    }
}
