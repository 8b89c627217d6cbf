package com.ixvaria.client;

import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.map.MapUpdater;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-side housekeeping: ticks the {@link MapUpdater}, handles the mod's key
 * bindings and server menu requests, and resets cached state on logout.
 */
@EventBusSubscriber(modid = "ixvaria", value = Dist.CLIENT)
public final class ClientEvents {

    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        MapUpdater.tick(mc);

        // Every queued press is drained. Screens open only when none is showing and a player
        // exists.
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
        // Zoom cycles even while a screen is open.
        while (IxvariaKeys.MINIMAP_ZOOM.consumeClick()) {
            if (mc.player != null) {
                float zoom = ClientSettings.cycleMinimapZoom();
                mc.player.displayClientMessage(
                        Component.translatable("ixvaria.hud.zoom", zoom), true);
            }
        }
        // The request is consumed first, so it is dropped if there is no player or the menu is
        // already showing.
        if (ClientMenuState.consumeOpenRequest() && mc.player != null && !(mc.screen instanceof CountryScreen)) {
            mc.setScreen(new CountryScreen());
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientNations.clear();
        ClientMenuState.clear();
        ClientServerSettings.clear();
        ClientServerLogo.clear();
        ClientVictory.clear();
        ClientPlotSelection.clear();
        ClientAdminLogs.clear();
        ClientRentals.clear();
    }
}
