package com.ixvaria.country;

import java.util.Locale;

/** Per-country toggles. */
public enum CountryFlag {
    PVP,
    EXPLOSIONS,
    OPEN_JOIN,
    RECRUITING,
    FIRE_SPREAD;

    /** The translation key of the flag's display name. */
    public String key() {
        // OPEN_JOIN becomes "ixvaria.flag.open_join". Locale.ROOT keeps keys stable under any
        // default locale.
        return "ixvaria.flag." + name().toLowerCase(Locale.ROOT);
    }
}
