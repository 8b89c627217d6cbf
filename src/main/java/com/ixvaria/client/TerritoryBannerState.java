/*
 * Holds the latest entry banner in static fields: show() records the country (null for
 * wilderness), the message and the current time, and TerritoryBanner reads them each frame.
 * shownAt stays 0 until the first show().
 */
package com.ixvaria.client;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** Ultimo anuncio de entrada. */
public final class TerritoryBannerState {

    private static UUID country;
    private static String message = "";
    private static long shownAt;

    private TerritoryBannerState() {
    }

    public static void show(@Nullable UUID entered, String entryMessage) {
        country = entered;
        message = entryMessage;
        shownAt = System.currentTimeMillis();
    }

    @Nullable
    public static UUID country() {
        return country;
    }

    public static String message() {
        return message;
    }

    public static long shownAt() {
        return shownAt;
    }
}
