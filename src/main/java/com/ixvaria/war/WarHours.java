package com.ixvaria.war;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.country.Country;

import java.time.LocalTime;

/**
 * The daily war window and the shield of new countries.
 *
 * <p>
 * An equal {@code war_from}/{@code war_to} pair — or {@code from 0 to 24} — is treated as
 * always open, and {@code to} is an exclusive bound rather than inclusive.
 * </p>
 */
public final class WarHours {
    /**
     * Milliseconds in a day.
     */
    private static final long DAY = 86_400_000L;

    private WarHours() {
    }

    public static boolean open() {
        final ServerSettingsData settings = ServerSettingsData.get();
        final int from = settings.getInt(ServerSetting.WAR_FROM);
        final int to = settings.getInt(ServerSetting.WAR_TO);
        // from equal to to, or 0 to 24, means open around the clock.
        if (from == to || from == 0 && to == 24) {
            return true;
        }
        // Uses the server's local clock, so hour is 0 to 23. With from 22 and to 2, hours 22, 23,
        // 0 and 1 are open.
        final int hour = LocalTime.now().getHour();
// `to` is exclusive; a window with from > to wraps past midnight.
        return from < to ? hour >= from && hour < to : hour >= from || hour < to;
    }

    /** Days of attack immunity left for a young country, or 0 if the shield is gone. */
    public static long shieldDaysLeft(final Country country) {
        if (country.shieldDropped()) {
            return 0L;
        }
        final int shieldDays = ServerSettingsData.get().getInt(ServerSetting.NEW_COUNTRY_SHIELD);
        // The long DAY keeps shieldDays * DAY from overflowing int.
        final long ends = country.createdAt() + shieldDays * DAY;
        final long msLeft = ends - System.currentTimeMillis();
        // Rounds up: 1 ms left still counts as one day, 36 hours as two.
        return msLeft <= 0L ? 0L : (msLeft + DAY - 1L) / DAY;
    }
}
