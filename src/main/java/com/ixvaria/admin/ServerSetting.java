package com.ixvaria.admin;

import java.util.Locale;

/** Every server rule held in the server config file, with its kind, bounds and default. */
public enum ServerSetting {
    // Economy.
    ECONOMY(Kind.TEXT, 0, 0, "auto"),
    /**
     * Stored as an item registry key, for example "minecraft:emerald".
     */
    CURRENCY(Kind.ITEM, 0, 0, "minecraft:emerald"),
    CURRENCY_NAME(Kind.TEXT, 0, 0, "coins"),
    WITHDRAW_COMMAND(Kind.TEXT, 0, 0, ""),
    DEPOSIT_COMMAND(Kind.TEXT, 0, 0, ""),
    /**
     * Min and max are only checked for INT settings. TEXT and ITEM entries pass 0, 0, which are
     * ignored.
     */
    CHEST_ROWS(Kind.INT, 1, 6, "6"),
    // Limits.
    MAX_CLAIMS(Kind.INT, 0, 1_000_000, "0"),
    MAX_MEMBERS(Kind.INT, 0, 10_000, "0"),
    CLAIM_DISTANCE(Kind.INT, 1, 64, "12"),
    MAX_MARKERS(Kind.INT, 0, 500, "50"),
    // Costs.
    CREATION_COST(Kind.INT, 0, 1_000_000, "0"),
    CLAIM_COST(Kind.INT, 0, 1_000_000, "0"),
    CLAIM_UPKEEP(Kind.INT, 0, 1_000_000, "0"),
    CLAIMS_PER_ACTIVE(Kind.INT, 0, 10_000, "0"),
    ACTIVE_DAYS(Kind.INT, 1, 365, "14"),
    // Wars and timers.
    WAR_HOURS(Kind.INT, 1, 720, "24"),
    /**
     * Read through getBool, where any nonzero value counts as true.
     */
    WAR_GRIEF(Kind.INT, 0, 1, "1"),
    CAPTURE_SECONDS(Kind.INT, 5, 3600, "60"),
    TELEPORT_WARMUP(Kind.INT, 0, 60, "5"),
    TELEPORT_COOLDOWN(Kind.INT, 0, 86400, "60"),
    // Tax rules.
    MAX_TAX(Kind.INT, 0, 1_000_000, "100"),
    PLOT_DAYS(Kind.INT, 1, 365, "30"),
    // Plot levels.
    LEVEL_COST(Kind.INT, 0, 1_000_000, "100"),
    LEVEL_CLAIMS(Kind.INT, 0, 10_000, "10"),
    // Discord webhook for server activity.
    DISCORD_WEBHOOK(Kind.TEXT, 0, 0, ""),
    // Added later, so they come last: settings are addressed by ordinal on the wire.
    TREASURY(Kind.INT, 0, 1, "1"),
    /**
     * What enemies at war may do on a country's land, as a Permission mask. The default holds every
     * land permission (bits 0-5 and 15-24), as war grief grants.
     */
    WAR_RULES(Kind.INT, 0, Integer.MAX_VALUE, "33521727"),
    WEB_MAP(Kind.INT, 0, 1, "1"),
    MAX_COUNTRIES(Kind.INT, 0, 100, "1"),
    MAX_WARPS(Kind.INT, 0, 500, "5"),
    /** Warps each country level adds to MAX_WARPS. */
    LEVEL_WARPS(Kind.INT, 0, 100, "1"),
    GOAL_REWARD(Kind.INT, 0, 1_000_000, "0"),
    /** 1 lets clients show the [Country] tags in chat; 0 makes every client strip them. */
    CHAT_TAGS(Kind.INT, 0, 1, "1");

    public enum Kind {
        INT, ITEM, TEXT
    }

    private final Kind kind;
    private final int min;
    private final int max;
    private final String defaultValue;

    ServerSetting(Kind kind, int min, int max, String defaultValue) {
        this.kind = kind;
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }

    /** Settings whose values are sensitive. */
    public boolean secret() {
        // Only these three constants report secret. A new sensitive setting must be added to this
        // check.
        return this == DISCORD_WEBHOOK || this == WITHDRAW_COMMAND || this == DEPOSIT_COMMAND;
    }

    public Kind kind() {
        return kind;
    }

    public int min() {
        return min;
    }

    public int max() {
        return max;
    }

    public String defaultValue() {
        return defaultValue;
    }

    public String configKey() {
        // Locale.ROOT keeps the keys the same on every server locale. Renaming a constant changes
        // its JSON and translation keys, so a value already stored under the old key reverts to
        // the default.
        return name().toLowerCase(Locale.ROOT);
    }

    public String key() {
        return "ixvaria.admin.setting." + configKey();
    }

    public String descriptionKey() {
        return key() + ".desc";
    }
}
