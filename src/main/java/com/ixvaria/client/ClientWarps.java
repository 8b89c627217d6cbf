package com.ixvaria.client;

import com.ixvaria.network.WarpsPayload;

import java.util.List;

/** The warps as last synced by the server. */
public final class ClientWarps {

    private static List<WarpsPayload.Entry> warps = List.of();
    private static int version;

    private ClientWarps() {
    }

    /** Replaces the warp list. */
    public static void apply(List<WarpsPayload.Entry> newWarps) {
        // Copied, so later changes to the caller's list are not seen. List.copyOf also rejects
        // null elements.
        warps = List.copyOf(newWarps);
        version++;
    }

    /** The synced warps. */
    public static List<WarpsPayload.Entry> warps() {
        return warps;
    }

    /** Increments whenever a new list arrives, so open screens can refresh. */
    public static int version() {
        return version;
    }

    /** Forgets the list, as on leaving a server. */
    public static void clear() {
        // Routed through apply so that the version still increments and open screens refresh.
        apply(List.of());
    }
}
