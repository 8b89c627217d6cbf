package com.ixvaria.country;

import java.util.Locale;

/**
 * Diplomatic status between two countries.
 */
public enum Relation {
    /** Default state. */
    NEUTRAL,
    /** Mutual alliance. */
    ALLY,
    /** Enemies. */
    ENEMY;

    /** Translation key. */
    public String key() {
        // Locale.ROOT keeps the key stable under any default locale, so ALLY gives
        // ixvaria.relation.ally.
        return "ixvaria.relation." + name().toLowerCase(Locale.ROOT);
    }
}
