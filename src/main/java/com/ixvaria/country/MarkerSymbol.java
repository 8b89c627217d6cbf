package com.ixvaria.country;

import org.jetbrains.annotations.Nullable;

/** The symbols a marker can be shown with. */
public enum MarkerSymbol {
    DIAMOND("◆"), HOME("⌂"), STAR("★"), FLAG("⚑"),
    SWORD("⚔"), PICKAXE("⛏"), ANCHOR("⚓"), SKULL("☠");

    private final String glyph;

    MarkerSymbol(String glyph) {
        this.glyph = glyph;
    }

    public String glyph() {
        return glyph;
    }

    /** Symbol of the given name, or diamond if none matches. */
    public static MarkerSymbol byName(@Nullable String name) {
        // The match is exact and case-sensitive on the constant name. Null or an unknown name
        // falls back to DIAMOND, so renaming a constant turns stored markers into diamonds.
        for (MarkerSymbol symbol : values()) if (symbol.name().equals(name)) return symbol;
        return DIAMOND;
    }
}
