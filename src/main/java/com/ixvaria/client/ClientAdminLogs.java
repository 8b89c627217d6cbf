package com.ixvaria.client;

import java.util.List;

/**
 * Admin log lines received from the server.
 */
public final class ClientAdminLogs {

    private static List<String> lines = List.of();

    /** Bumped on every change. */
    private static int version;

    private ClientAdminLogs() {
    }

    public static void apply(List<String> newLines) {
        // Copied so later changes to the caller's list don't show through; the version bump tells
        // screens to refresh.
        lines = List.copyOf(newLines);
        version++;
    }

    public static List<String> lines() {
        return lines;
    }

    public static int version() {
        return version;
    }

    /** Wipes the lines; called on logout. */
    public static void clear() {
        apply(List.of());
    }
}
