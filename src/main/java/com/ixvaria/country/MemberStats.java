package com.ixvaria.country;

import net.minecraft.nbt.CompoundTag;

/**
 * Per-player statistics, kept as data on the country: playtime of the last
 * seven days (days counted since the epoch) and the total playtime counter.
 */
public final class MemberStats {
    public static final int DAYS = 7;
    private static final long DAY = 86_400_000L;

    private long joined;
    private long playtime;
    /** Day of the last update, in days since the epoch. */
    private long lastDay;
    /** Minutes played per day, indexed by the day modulo {@link #DAYS}. */
    private final int[] minutes = new int[DAYS];

    public MemberStats(long joined) {
        this.joined = joined;
    }

    public long joined() {
        return joined;
    }

    public long playtime() {
        return playtime;
    }

    /** Adds a session slice, in milliseconds, to the day of now. */
    public void addPlaytime(long millis, long now) {
        playtime += millis;
        roll(now);
        // roll() runs first, so a bucket last used a week ago is zeroed before adding. Minutes are
        // truncated per call: 90,000 ms adds 1.
        minutes[Math.floorMod(now / DAY, DAYS)] += (int) (millis / 60_000L);
    }

    /** Minutes of the last seven days, the oldest first, with today last. */
    public int[] week(long now) {
        roll(now);
        long today = now / DAY;
        int[] week = new int[DAYS];
        for (int i = 0; i < DAYS; i++) {
            // i = 0 reads the bucket of today - 6, and i = 6 reads today.
            week[i] = minutes[Math.floorMod(today - (DAYS - 1 - i), DAYS)];
        }
        return week;
    }

    /** Zeroes the days passed since the last update. */
    private void roll(long now) {
        long today = now / DAY;
        // Starting no earlier than today - 6 clears at most seven buckets, even after a long gap.
        // Nothing is cleared when the last update was today or later.
        for (long day = Math.max(lastDay + 1, today - DAYS + 1); day <= today && lastDay != today; day++) {
            minutes[Math.floorMod(day, DAYS)] = 0;
        }
        // lastDay never moves back, even if now is earlier than the last update.
        lastDay = Math.max(lastDay, today);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("joined", joined);
        tag.putLong("playtime", playtime);
        tag.putLong("day", lastDay);
        tag.putIntArray("minutes", minutes);
        return tag;
    }

    public static MemberStats load(CompoundTag tag) {
        MemberStats stats = new MemberStats(tag.getLong("joined"));
        stats.playtime = tag.getLong("playtime");
        stats.lastDay = tag.getLong("day");
        int[] saved = tag.getIntArray("minutes");
        // A shorter saved array leaves the remaining days at zero. Extra entries are ignored.
        System.arraycopy(saved, 0, stats.minutes, 0, Math.min(DAYS, saved.length));
        return stats;
    }
}
