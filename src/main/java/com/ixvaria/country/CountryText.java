package com.ixvaria.country;

import java.util.Locale;

/**
 * The editable text fields of a country.
 */
public enum CountryText {
    /**
     * Each number is the longest text the field accepts after trimming, as enforced by
     * CountryService.setText.
     */
    DESCRIPTION(120),
    MOTD(120),
    ENTRY_MESSAGE(60),
    DISCORD(64);

    private final int maxLength;

    CountryText(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Returns the longest text this field accepts.
     *
     * @return the maximum length
     */
    public int maxLength() {
        return maxLength;
    }

    /**
     * Returns the language key of this field's label.
     *
     * @return the language key
     */
    public String key() {
        // For example, ENTRY_MESSAGE gives "ixvaria.text.entry_message".
        return "ixvaria.text." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns the lowercase name of this field.
     *
     * @return the tag
     */
    public String tagKey() {
        // This is the same lowercase name as in key, without the prefix. For example,
        // ENTRY_MESSAGE gives "entry_message".
        return name().toLowerCase(Locale.ROOT);
    }
}
