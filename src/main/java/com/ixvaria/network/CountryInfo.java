/*
 * Summary row for one country in the browser list, sent inside CountriesPayload, with its numbers
 * grouped in the nested Stats record.
 */
package com.ixvaria.network;

import com.ixvaria.country.CountryMarker;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Browser summary of one country; {@code server} marks the server's own country.
 */
public record CountryInfo(UUID id, String name, int color,
                          byte[] flag,
                          @Nullable CountryMarker capital,
                          Stats stats, boolean server) {
    @Override
    public @Nullable CountryMarker capital() {
        return capital;
    }

    public record Stats(int claims, int members, long balance, int level, long worth,
                        int power, long createdAt, boolean open) {}
}
