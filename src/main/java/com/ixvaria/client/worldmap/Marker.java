package com.ixvaria.client.worldmap;

import com.ixvaria.country.MarkerSymbol;

/** A client-side map marker, stored per world and shown on the local player's maps. */
public record Marker(String name, int x, int z, String dimension, String symbol) {

    /**
     * This resolves the stored name on every call. MarkerStore saves symbol.name().
     */
    public MarkerSymbol icon() {
        return MarkerSymbol.byName(symbol);
    }
}
