/*
 * Forwards server, player, command, damage and chat events from the server's event hooks to the
 * services that handle them, and keeps no state of its own. Each hook calls its services one after
 * another in the listed order, so a service sees an event only after the ones above it have
 * returned. An exception thrown by one service skips every later call for that event. The two
 * cancellation hooks return a boolean, where false tells the caller to cancel the event.
 */
package com.ixvaria.hooks;

import com.mojang.brigadier.CommandDispatcher;
import com.ixvaria.admin.AdminBypass;
import com.ixvaria.admin.AdminCommand;
import com.ixvaria.admin.AdminService;
import com.ixvaria.admin.ServerLogo;
import com.ixvaria.admin.ServerStartup;
import com.ixvaria.admin.WorldId;
import com.ixvaria.command.CountryCommand;
import com.ixvaria.command.HelpCommand;
import com.ixvaria.country.ActivityTracker;
import com.ixvaria.country.AutoClaim;
import com.ixvaria.country.BanGuard;
import com.ixvaria.country.ChestRefund;
import com.ixvaria.country.CountryChat;
import com.ixvaria.country.Memberships;
import com.ixvaria.country.Nametags;
import com.ixvaria.country.PlotNotifier;
import com.ixvaria.country.PlotSelection;
import com.ixvaria.country.PowerService;
import com.ixvaria.country.RentReminder;
import com.ixvaria.country.SidebarService;
import com.ixvaria.country.TaxService;
import com.ixvaria.country.TeleportService;
import com.ixvaria.country.UpkeepService;
import com.ixvaria.network.SyncQueue;
import com.ixvaria.network.IxvariaNetwork;
import com.ixvaria.protection.ClaimProtection;
import com.ixvaria.protection.TerritoryNotifier;
import com.ixvaria.war.CaptureService;
import com.ixvaria.war.WarService;
import com.ixvaria.webmap.WebMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Entry points called from the server's events, forwarding each event to the
 * services that handle it.
 */
public final class ServerHooks {

    /**
     * Private because the class has only static hooks and is never instantiated.
     */
    private ServerHooks() {}

    // ---- server lifecycle ----

    public static void serverStarted(MinecraftServer server) {
        // Startup services run before the web map is started on the same server.
        ServerStartup.onStarted(server);
        WebMap.onStarted(server);
    }

    public static void serverTick(MinecraftServer server) {
        // Runs once per server tick, with every tick service called in this fixed sequence and
        // SyncQueue last.
        ActivityTracker.onTick(server);
        RentReminder.onTick(server);
        TaxService.onTick(server);
        UpkeepService.onTick(server);
        TeleportService.onTick(server);
        CaptureService.onTick(server);
        WarService.onTick(server);
        SidebarService.onTick(server);
        WebMap.onTick(server);
        IxvariaNetwork.onTick(server);
        SyncQueue.onTick(server);
    }

    public static void playerTick(ServerPlayer player) {
        // Per-player tick work, run for whichever player the caller passes in.
        AutoClaim.onPlayerTick(player);
        BanGuard.onPlayerTick(player);
        PlotNotifier.onPlayerTick(player);
        TerritoryNotifier.onPlayerTick(player);
    }

    // ---- player lifecycle ----

    public static void playerLoggedIn(ServerPlayer player) {
        // Login handlers run in this order, so WorldId and IxvariaNetwork are reached before the
        // country services.
        WorldId.onLogin(player);
        IxvariaNetwork.onLogin(player);
        AdminService.onLogin(player);
        ServerLogo.onLogin(player);
        PowerService.onLogin(player);
        Nametags.onLogin(player);
        ChestRefund.onLogin(player);
        Memberships.onLogin(player);
        RentReminder.onLogin(player);
        SidebarService.onLogin(player);
        TerritoryNotifier.onLogin(player);
    }

    public static void playerLoggedOut(ServerPlayer player) {
        // Logout handlers run in order, with PowerService reached first.
        PowerService.onLogout(player);
        AdminBypass.onLogout(player);
        AutoClaim.onLogout(player);
        BanGuard.onLogout(player);
        CountryChat.onLogout(player);
        PlotNotifier.onLogout(player);
        PlotSelection.onLogout(player);
        SidebarService.onLogout(player);
        TerritoryNotifier.onLogout(player);
    }

    public static void playerChangedDimension(ServerPlayer player) {
        // A dimension change is handled only by the network and BanGuard, network first.
        IxvariaNetwork.onDimensionChange(player);
        BanGuard.onDimensionChange(player);
    }

    public static void playerRespawned(ServerPlayer player) {
        // A respawn is forwarded only to the network.
        IxvariaNetwork.onRespawn(player);
    }

    // ---- commands ----

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Registers each command tree on the same dispatcher, in this order.
        AdminCommand.register(dispatcher);
        CountryCommand.register(dispatcher);
        HelpCommand.register(dispatcher);
    }

    // ---- event cancellation ----

    /** Returns false to cancel the damage. */
    public static boolean allowDamage(LivingEntity entity, DamageSource source) {
        // A denied hit returns false at once, so TeleportService is never told about damage that
        // gets cancelled.
        if (ClaimProtection.damageDenied(entity, source)) return false;
        // Only players are forwarded, so damage to any other living entity is allowed without
        // notifying TeleportService.
        if (entity instanceof ServerPlayer player) TeleportService.onDamage(player);
        return true;
    }

    /** Returns false to cancel the chat message when country chat has handled it. */
    public static boolean allowChat(ServerPlayer player, String message) {
        // onChat returns true when country chat has taken the message, so the result is inverted.
        // True becomes false, which cancels the message, and false lets it through.
        return !CountryChat.onChat(player, message);
    }
}
