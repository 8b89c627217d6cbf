package com.ixvaria.country;

import com.ixvaria.admin.ModerationLog;
import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.block.IxvariaBlocks;
import com.ixvaria.block.TreasuryBlockEntity;
import com.ixvaria.economy.Economies;
import com.ixvaria.menu.TreasuryMenu;
import com.ixvaria.network.IxvariaNetwork;
import com.ixvaria.platform.Services;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;

/**
 * The shared country treasury: a placed block entity whose container
 * shows the country bank balance as currency items.
 *
 * <p>One treasury per country, placed inside its own claim. Members with
 * bank permission deposit and withdraw; enemies at war may loot it when
 * war grief and the WAR_RULES CONTAINERS rule allow, and takings are
 * deducted from the bank with a looting notice in chat.
 */
public final class TreasuryService {

    private TreasuryService() {
    }

    public static boolean enabled() {
        // The balance is shown as items, so an item-based economy is required.
        return ServerSettingsData.get().getBool(ServerSetting.TREASURY)
            && Economies.usesItems();
    }

    /** Give the placeable treasury block. */
    public static Component giveBlock(ServerPlayer player) throws CountryException {
        if (!enabled()) {
            throw new CountryException("ixvaria.error.treasury_off");
        }
        Country country = CountryService.require(player, Permission.BANK);
        if (placedTreasury(player.server, country) != null) {
            throw new CountryException("ixvaria.error.treasury_exists");
        }
        ItemStack block = new ItemStack(IxvariaBlocks.TREASURY_ITEM.get());
        // With a full inventory, the block is dropped at the player's feet.
        if (!player.getInventory().add(block)) {
            player.drop(block, false);
        }
        return Component.translatable("ixvaria.msg.treasury_given");
    }

    /**
     * May the player place a treasury at this position? One per country,
     * and only inside its own territory. Returns true when placing is allowed.
     */
    public static boolean canPlace(ServerPlayer player, BlockPos pos) {
        try {
        // Refusals are thrown as CountryException, shown in the action bar, and turned into false.
        if (!enabled()) {
            throw new CountryException("ixvaria.error.treasury_off");
        }
        Country country = CountryService.require(player, Permission.BANK);
        // territory-only.
        if (!country.id().equals(
            ClaimData.get(player.serverLevel()).owner(pos))) {
            throw new CountryException("ixvaria.error.treasury_outside");
        }
        if (placedTreasury(player.server, country) != null) {
            throw new CountryException("ixvaria.error.treasury_exists");
        }
        return true;
        } catch (CountryException e) {
            player.displayClientMessage(e.message()
                .copy().withStyle(ChatFormatting.RED), true);
            return false;
        }
    }

    /** Bind the just-placed treasury block entity to the country. */
    public static void placed(ServerPlayer player, BlockPos pos) {
        Country country = CountryData.get(player.server).ofPlayer(
            player.getUUID());
        // The binding is skipped silently if the player has no country or no treasury block entity
        // is there.
        if (country == null || !(player.serverLevel().getBlockEntity(pos)
            instanceof TreasuryBlockEntity treasury)) {
            return;
        }
        treasury.setCountry(country.id());
        country.setTreasury(GlobalPos.of(player.serverLevel().dimension(), pos));
        country.log("ixvaria.log.treasury_placed",
            CountryService.actor(player), pos.getX() + " " + pos.getY() + " "
                + pos.getZ());
        CountryService.changed(player.server, country);
        IxvariaNetwork.syncCountries(player.server);
    }

    private static GlobalPos placedTreasury(MinecraftServer server, Country country) {
        GlobalPos treasury = country.treasury();
        if (treasury == null) {
            return null;
        }
        ServerLevel level = server.getLevel(treasury.dimension());
        // A stale binding is cleared only when the chunk is loaded and the block is gone. An
        // unloaded chunk still counts as placed.
        if (level != null && level.isLoaded(treasury.pos())
            && !level.getBlockState(treasury.pos()).is(IxvariaBlocks.TREASURY.get())) {
            country.setTreasury(null);
            IxvariaNetwork.syncCountries(server);
            return null;
        }
        return treasury;
    }

    /** Open the treasury screen, or tell the player it is closed. */
    public static void open(ServerPlayer player, BlockPos pos) {
        if (!(player.serverLevel().getBlockEntity(pos)
            instanceof TreasuryBlockEntity treasury) || treasury.country() == null) {
            return;
        }
        Country country = CountryData.get(player.server).get(treasury.country());
        // An unbound block, a disbanded country or the treasury turned off all give the "closed"
        // notice.
        if (country == null || !enabled()) {
            player.displayClientMessage(Component.translatable(
                "ixvaria.msg.treasury_closed").withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // Refreshed before opening so the slots match the current balance.
        country.treasuryView().refresh();
        Services.CONTENT.openMenu(player,
            new SimpleMenuProvider((id, inventory, p) -> new TreasuryMenu(
                id, inventory, country.treasuryView(), country, pos),
                Component.translatable("ixvaria.treasury.title", country.name())),
            BlockPos.STREAM_CODEC, pos);
    }

    /**
     * May this player take items out? Members need bank permission;
     * outsiders only while at war with the country and when war grief
     * allows containers.
     */
    public static boolean canTake(ServerPlayer player, Country country) {
        if (country.isMember(player.getUUID())) {
            // Members only need bank permission, whether or not there is a war.
            return country.role(player.getUUID()).has(Permission.BANK);
        }
        ServerSettingsData settings = ServerSettingsData.get(player.server);
        return settings.getBool(ServerSetting.WAR_GRIEF)
            && settings.rules(ServerSetting.WAR_RULES)
                .contains(Permission.CONTAINERS)
            && Access.enemyAtWar(player.server, country, player.getUUID());
    }

    /**
     * Apply a change of treasury coins. Members change the bank balance
     * with logging; outsiders' takings are charged as loot and their
     * deposits count as gifts.
     */
    public static void moved(ServerPlayer player, Country country, long amount) {
        String name = CountryService.actor(player);
        // A positive amount is a deposit and a negative one is coins taken out.
        if (country.isMember(player.getUUID())) {
            country.changeBalance(player.getUUID(), name, amount);
            WeeklyGoals.add(player.server, country,
                WeeklyGoals.Goal.DEPOSITS, amount);
            if (amount < 0) {
                ModerationLog.record(player.server,
                    name + " took " + (-amount) + " from the treasury of "
                        + country.name());
            }
        } else if (amount < 0) {
            // Outsiders can only take while canTake allows it. The loss is charged to the bank as
            // a looting fee.
            country.chargeFee(name, -amount, "ixvaria.bank.looted");
            country.log("ixvaria.log.treasury_looted", name,
                String.valueOf(-amount));
            ModerationLog.record(player.server,
                name + " looted " + (-amount) + " from the treasury of "
                    + country.name());
            long now = System.currentTimeMillis();
            // Members are told at most once every 30 seconds per country, however many takes
            // happen.
            if (now - LOOT_NOTICES.getOrDefault(country.id(), 0L)
                > LOOT_NOTICE_MILLIS) {
                LOOT_NOTICES.put(country.id(), now);
                CountryService.notifyMembers(player.server, country,
                    Component.translatable("ixvaria.msg.treasury_looted",
                        name).withStyle(ChatFormatting.RED));
            }
        } else {
            country.receive(name, amount, "ixvaria.bank.gift");
        }
        CountryService.changed(player.server, country);
    }

    /** Clear the binding when the treasury block gets broken. */
    public static void removed(ServerLevel level, BlockPos pos, UUID countryId) {
        Country country = CountryData.get(level.getServer()).get(countryId);
        // Cleared only if the broken block is the one bound to the country, so breaking another
        // treasury block leaves the binding alone.
        if (country != null && GlobalPos.of(level.dimension(), pos)
            .equals(country.treasury())) {
            country.setTreasury(null);
            CountryService.notifyMembers(level.getServer(), country,
                Component.translatable("ixvaria.msg.treasury_destroyed")
                    .withStyle(ChatFormatting.RED));
            CountryService.changed(level.getServer(), country);
            IxvariaNetwork.syncCountries(level.getServer());
        }
    }

    /**
     * Country gone: remove the placed treasury block, if loaded, so it
     * can't linger as an orphan.
     */
    public static void disbanded(MinecraftServer server, Country country) {
        GlobalPos treasury = country.treasury();
        if (treasury == null) {
            return;
        }
        ServerLevel level = server.getLevel(treasury.dimension());
        // A block in an unloaded chunk is left in place.
        if (level != null && level.isLoaded(treasury.pos())
            && level.getBlockState(treasury.pos()).is(IxvariaBlocks.TREASURY.get())) {
            level.removeBlock(treasury.pos(), false);
        }
    }

    private static final long LOOT_NOTICE_MILLIS = 30_000L;

    private static final Map<UUID, Long> LOOT_NOTICES =
        new HashMap<>();
}
