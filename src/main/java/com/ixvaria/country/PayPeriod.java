package com.ixvaria.country;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * A payment period with its length in milliseconds.
 */
public enum PayPeriod {
    /**
     * HOUR is 60 × 60 × 1000 ms; DAY and WEEK are 24 and 168 hours.
     */
    HOUR(3_600_000L),
    DAY(86_400_000L),
    WEEK(604_800_000L);

    private final long millis;

    PayPeriod(long millis) {
        this.millis = millis;
    }

    public long millis() {
        return millis;
    }

    private String key() {
        return "ixvaria.period." + name().toLowerCase(Locale.ROOT);
    }

    /** The translated amount text for this period. */
    public Component amount(long value) {
        return Component.translatable(key() + ".amount", value);
    }

    /** The period word of a rate, e.g. "per hour". */
    public Component per() {
        return Component.translatable(key() + ".per");
    }

    /** The cap for this period corresponding to a daily maximum. */
    public long cap(long dailyMax) {
        return switch (this) {
            // Integer division rounds down: a daily max of 100 gives an hourly cap of 4.
            case HOUR -> dailyMax / 24;
            case DAY -> dailyMax;
            case WEEK -> dailyMax * 7;
        };
    }

    public PayPeriod next() {
        // Cycles HOUR, DAY, WEEK and back to HOUR.
        return values()[(ordinal() + 1) % values().length];
    }

    public static PayPeriod byIndex(int index) {
        PayPeriod[] all = values();
        // floorMod wraps any index: -1 gives WEEK and 3 gives HOUR.
        return all[Math.floorMod(index, all.length)];
    }
}
