/*
 * Runs client work once per tick. It advances the map updater and the JourneyMap hook, turns
 * queued key presses into screens or zoom changes, and opens the country menu when the server asks
 * for it. loggedOut wipes every client cache so no data carries over to the next server.
 */
package com.ixvaria.client;

import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.admin.LogsPanel;
import com.ixvaria.client.journeymap.JourneyMapHook;
import com.ixvaria.client.map.MapUpdater;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Client-side housekeeping: ticks the {@link MapUpdater}, handles the mod's key
 * bindings and server menu requests, and resets cached state on logout.
 * Reached through neoforge/client/NeoForgeClientEvents.
 */
public final class ClientEvents {

    private ClientEvents() {
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        MapUpdater.tick(mc);
        JourneyMapHook.tick();

        // The while loops drain every queued click, but a screen opens only when none is shown, so
        // several presses in one tick open just one screen.
        while (IxvariaKeys.WORLD_MAP.consumeClick()) {
            if (mc.screen == null && mc.player != null) {
                mc.setScreen(new WorldMapScreen(true));
            }
        }
        while (IxvariaKeys.COUNTRY_MENU.consumeClick()) {
            if (mc.screen == null && mc.player != null) {
                mc.setScreen(new CountryScreen());
            }
        }
        // Zoom cycling works even with a screen open, and the new level is shown in the action bar
        // because of the true argument.
        while (IxvariaKeys.MINIMAP_ZOOM.consumeClick()) {
            if (mc.player != null) {
                float zoom = ClientSettings.cycleMinimapZoom();
                mc.player.displayClientMessage(
                        Component.translatable("ixvaria.hud.zoom", zoom), true);
            }
        }
        // consumeOpenRequest runs first, so the request is cleared even when there is no player or
        // the menu is already open; it is not retried.
        if (ClientMenuState.consumeOpenRequest() && mc.player != null && !(mc.screen instanceof CountryScreen)) {
            mc.setScreen(new CountryScreen());
        }
    }

    /**
     * Any client cache not reset here keeps its contents across logins.
     */
    public static void loggedOut() {
        ClientNations.clear();
        ClientMenuState.clear();
        ClientServerSettings.clear();
        ClientServerLogo.clear();
        ClientVictory.clear();
        ClientPlotSelection.clear();
        ClientAdminLogs.clear();
        ClientRentals.clear();
        ClientWarps.clear();
        WorldKey.clear();
        LogsPanel.reset();
    }
}
