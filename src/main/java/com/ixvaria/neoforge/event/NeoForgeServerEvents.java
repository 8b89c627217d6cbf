/*
 * Relays server lifecycle, tick, player, command, damage, chat and tab-list events into
 * ServerHooks and Nametags. Player events reach the hooks only when the entity is a ServerPlayer.
 * Damage and chat follow an allow convention: the event is cancelled when the hook returns false.
 * This is the opposite of the denied-returns-true checks used by the protection events.
 */
package com.ixvaria.neoforge.event;

import com.ixvaria.country.Nametags;
import com.ixvaria.hooks.ServerHooks;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Forwards NeoForge's game-bus events to the shared handlers, unwrapping
 * the event objects into the raw types {@code ServerHooks} takes.
 */
@EventBusSubscriber(modid = "ixvaria")
public final class NeoForgeServerEvents {

    private NeoForgeServerEvents() {}

    @SubscribeEvent
    public static void onStarted(ServerStartedEvent event) {
        // Called once the server has finished starting, so ServerHooks receives a server whose
        // startup is complete.
        ServerHooks.serverStarted(event.getServer());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Post fires after the server has processed each tick, so the hook sees the results of
        // that tick.
        ServerHooks.serverTick(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // This event fires for client-side players too; the ServerPlayer pattern keeps every
        // player hook on the server side only.
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerHooks.playerTick(player);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerHooks.playerLoggedIn(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The same ServerPlayer filter applies, so login and logout hooks are only called for
            // server-side players.
            ServerHooks.playerLoggedOut(player);
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(
            PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerHooks.playerChangedDimension(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerHooks.playerRespawned(player);
        }
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        // NeoForge fires this whenever the command tree is built, including on reload, so the
        // commands are registered into each fresh dispatcher.
        ServerHooks.registerCommands(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        // Cancelling this event drops the incoming hit entirely, so the entity takes no damage
        // from that source.
        if (!ServerHooks.allowDamage(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        // The raw text is the message as typed, before any decoration; cancelling stops it from
        // being sent to other players.
        if (!ServerHooks.allowChat(event.getPlayer(), event.getRawText())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onTabListName(PlayerEvent.TabListNameFormat event) {
        // Let the nametag logic decide the tab-list name from the current one.
        if (event.getEntity() instanceof ServerPlayer player) {
            // The hook receives the current tab-list name and its result replaces it, so an
            // earlier listener's change is the starting point here.
            event.setDisplayName(Nametags.tabListName(player, event.getDisplayName()));
        }
    }
}
