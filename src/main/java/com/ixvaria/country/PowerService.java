package com.ixvaria.country;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Realm power: how many chunks a country may claim.  Every recently active
 * member contributes; the country's level adds a flat bonus on top.  A
 * server-wide cap can be imposed.
 */
public final class PowerService {

    /**
     * Milliseconds per day: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private PowerService() {
    }

    /** Members that are online now or have been online recently. */
    public static int activeMembers(MinecraftServer server, Country country) {
        // DAY is a long, so the int setting is widened before multiplying. Example: ACTIVE_DAYS 7
        // puts the cutoff 604,800,000 ms before now.
        long cutoff = System.currentTimeMillis()
                - ServerSettingsData.get(server).getInt(ServerSetting.ACTIVE_DAYS) * DAY;
        int active = 0;
        for (Map.Entry<UUID, Integer> member : country.members().entrySet()) {
            // Online players count whatever their last-seen time, since it is written only at
            // login and logout.
            boolean online = server.getPlayerList().getPlayer(member.getKey()) != null;
            long seen = country.lastSeen(member.getKey());
            if (online || seen >= cutoff) {
                active++;
            }
        }
        return active;
    }

    /** Power from members and level; {@code -1} when that mode is off. */
    public static int power(MinecraftServer server, Country country) {
        ServerSettingsData settings = ServerSettingsData.get(server);
        int perActive = settings.getInt(ServerSetting.CLAIMS_PER_ACTIVE);
        // Example: CLAIMS_PER_ACTIVE 2, 5 active members, level 3 and LEVEL_CLAIMS 10 give 2×5 +
        // 3×10 = 40.
        return perActive <= 0
                ? -1
                : activeMembers(server, country) * perActive
                + country.level() * settings.getInt(ServerSetting.LEVEL_CLAIMS);
    }

    /** The binding claim limit: the power budget, capped by the flat maximum. */
    public static int maxClaims(MinecraftServer server, Country country) {
        int cap = ServerSettingsData.get(server).getInt(ServerSetting.MAX_CLAIMS);
        int power = power(server, country);

        // The flat cap grows with the country's level, like the power does.
        if (cap > 0) {
            cap += country.level() * ServerSettingsData.get(server)
                    .getInt(ServerSetting.LEVEL_CLAIMS);
        }
        // With both the cap and power off, this returns -1. Example: MAX_CLAIMS 50 at level 3 with
        // LEVEL_CLAIMS 10 becomes 80, and a power of 40 then binds.
        if (cap <= 0) {
            return power;
        }
        return power < 0 ? cap : Math.min(cap, power);
    }

    public static void onLogin(ServerPlayer player) {
        markSeen(player.getServer(), player.getUUID());
    }

    public static void onLogout(ServerPlayer player) {
        // Logout also stamps the time, so a member stays active for ACTIVE_DAYS after leaving.
        markSeen(player.getServer(), player.getUUID());
    }

    private static void markSeen(MinecraftServer server, UUID player) {
        // Players with no country are ignored. setDirty makes the new time persist.
        if (server == null) {
            return;
        }
        CountryData data = CountryData.get(server);
        Country country = data.ofPlayer(player);
        if (country == null) {
            return;
        }
        country.markSeen(player, System.currentTimeMillis());
        data.setDirty();
    }
}
