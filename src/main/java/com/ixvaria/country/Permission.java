package com.ixvaria.country;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * The permissions a country role can hold. Management permissions concern
 * running the country rather than using its land.
 */
public enum Permission {
    // Land
    BUILD(false),
    CONTAINERS(false),
    DOORS(false),
    REDSTONE(false),
    INTERACT(false),
    ATTACK_ANIMALS(false),
    // Nation management
    INVITE(true),
    KICK(true),
    CLAIM(true),
    MANAGE_ROLES(true),
    SETTINGS(true),
    MARKERS(true),
    BANK(true),
    CHEST(true),
    DIPLOMACY(true),
    // Further land permissions
    HARVEST(false),
    ANIMALS(false),
    VILLAGERS(false),
    VEHICLES(false),
    DECORATIONS(false),
    BUCKETS(false),
    FIRE(false),
    BEDS(false),
    ENDER_PEARLS(false),
    PICKUP(false),
    // Further management permissions
    HOME(true),
    PLOTS(true),
    TAXES(true),
    RESEARCH(true),
    CAPITAL(true),
    TRUST(true),
    CAPTURE(true);

    /** The newer land permissions. */
    public static final Set<Permission> NEW_LAND =
            EnumSet.of(HARVEST, ANIMALS, VILLAGERS, VEHICLES, DECORATIONS, BUCKETS, FIRE, BEDS, ENDER_PEARLS, PICKUP);

    /** The newer management permissions. */
    public static final Set<Permission> NEW_MANAGEMENT =
            EnumSet.of(PLOTS, TAXES, RESEARCH, CAPITAL, TRUST, CAPTURE);

    private final boolean management;

    Permission(boolean management) {
        this.management = management;
    }

    public boolean management() {
        return management;
    }

    public String key() {
        // Locale.ROOT keeps the lowercasing the same in every default locale, e.g.
        // ixvaria.permission.ender_pearls.
        return "ixvaria.permission." + name().toLowerCase(Locale.ROOT);
    }

    /** Permissions as a bitmask: bit ordinal(). */
    public static long mask(Set<Permission> permissions) {
        long mask = 0;
        // The bit is the ordinal, so stored masks depend on declaration order. New constants must
        // go at the end. The 32 constants use bits 0 to 31 of 64.
        for (Permission permission : permissions) mask |= 1L << permission.ordinal();
        return mask;
    }

    public static EnumSet<Permission> fromMask(long mask) {
        EnumSet<Permission> set = EnumSet.noneOf(Permission.class);
        for (Permission permission : values()) {
            // Set bits with no matching constant are dropped.
            if ((mask & (1L << permission.ordinal())) != 0) set.add(permission);
        }
        return set;
    }
}
