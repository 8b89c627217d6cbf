/*
 * Keeps the client's latest rentals list in static state; apply swaps in a new snapshot and raises
 * a version counter that readers can compare to spot a change.
 */
package com.ixvaria.client;

import com.ixvaria.network.RentalsPayload;

import java.util.List;

/** The rentals in play on the server, pushed on change. */
public final class ClientRentals {

    private static List<RentalsPayload.Rental> rentals = List.of();
    private static int version;

    private ClientRentals() {}

    public static void apply(List<RentalsPayload.Rental> list) {
        // List.copyOf gives an unmodifiable copy, so later edits to the caller's list don't show
        // here; it throws on a null list or entry.
        rentals = List.copyOf(list);
        version++;
    }

    public static List<RentalsPayload.Rental> rentals() {
        return rentals;
    }

    public static int version() {
        return version;
    }

    public static void clear() {
        // Going through apply also raises the version.
        apply(List.of());
    }
}
