package com.ixvaria.webmap;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.platform.Services;

import net.minecraft.server.MinecraftServer;

/**
 * Ixvaria's optional BlueMap integration. Draws every country's claimed chunks on the web
 * map, colored by country, with a capital star marker. Purely cosmetic and optional: it does
 * nothing unless BlueMap is installed.
 *
 * <p>All BlueMap classes live in {@link BlueMapBridge}, reached only when BlueMap is present,
 * so the mod still loads and runs on servers without it.
 */
public final class WebMap {

    /**
     * 20 ticks per second × 60 × 2 = 2400 ticks.
     */
    private static final int REFRESH_TICKS = 20 * 60 * 2; // rebuild every 2 minutes
    private static boolean available;

    private WebMap() {
    }

    public static void onStarted(MinecraftServer server) {
        // Checked before BlueMapBridge is first used, so its BlueMap classes are never loaded
        // without BlueMap.
        available = Services.PLATFORM.isModLoaded("bluemap");
        if (available) {
            BlueMapBridge.start();
        }
    }

    public static void onTick(MinecraftServer server) {
        // Also fires on tick 0 and every 2400 ticks after.
        if (available && server.getTickCount() % REFRESH_TICKS == 0) {
            refresh(server);
        }
    }

    /** Rebuild all territory markers now. */
    public static void refresh(MinecraftServer server) {
        if (available) {
            // Only setting value 1 draws markers. Any other value removes them.
            BlueMapBridge.refresh(server, ServerSettingsData.get(server).getInt(ServerSetting.WEB_MAP) == 1);
        }
    }

    public static boolean available() {
        return available;
    }
}
