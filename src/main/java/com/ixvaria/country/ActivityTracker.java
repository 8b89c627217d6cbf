/*
 * Once every 1200 server ticks (one minute at the normal 20 ticks per second), gives each online
 * player who belongs to a country one minute of playtime and stamps them as seen now. The country
 * data is marked for saving only if at least one player was updated.
 */
package com.ixvaria.country;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Accumulates online time per resident and stamps last-seen for offline tracking. */
public final class ActivityTracker {
    private static final int INTERVAL = 20 * 60;
    private static final long MINUTE = 60_000L;

    private ActivityTracker() {}

    public static void onTick(MinecraftServer server) {
        if (server.getTickCount() % INTERVAL != 0) return;

        CountryData data = CountryData.get(server);
        long now = System.currentTimeMillis();
        boolean dirty = false;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Country country = data.ofPlayer(player.getUUID());
            if (country == null) continue;
            country.stats(player.getUUID()).addPlaytime(MINUTE, now);
            country.markSeen(player.getUUID(), now);
            dirty = true;
        }
        if (dirty) data.setDirty();
    }
}
