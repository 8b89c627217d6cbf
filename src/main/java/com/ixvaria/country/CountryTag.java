package com.ixvaria.country;

import java.util.Locale;

/**
 * Playstyle tags a country can set.
 */
public enum CountryTag {
    PVP,
    BUILD,
    TRADE,
    FARM,
    ENTERPRISES,
    CONQUEST,
    PACIFIC,
    AGGRESSIVE;

    /**
     * Returns the language key for this tag's label.
     *
     * @return the language key
     */
    public String key() {
        // For example, ENTERPRISES gives "ixvaria.tag.enterprises".
        return "ixvaria.tag." + name().toLowerCase(Locale.ROOT);
    }
}
