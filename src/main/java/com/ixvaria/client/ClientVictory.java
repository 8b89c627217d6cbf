/*
 * Holds the state of the end-of-war banner: show records when it appeared, which side won and the
 * enemy name, and marks a sound as owed; takeSound hands that sound out once.
 */
package com.ixvaria.client;

import java.util.UUID;

/** The banner shown when a war ends. */
public final class ClientVictory {

    private static long shownAt;
    private static boolean victory;
    private static UUID side;
    private static String enemyName = "";
    private static boolean soundPending;

    private ClientVictory() {}

    public static void show(boolean won, UUID country, String enemy) {
        // Wall-clock milliseconds, kept for readers to time the banner from.
        shownAt = System.currentTimeMillis();
        victory = won;
        side = country;
        enemyName = enemy;
        soundPending = true;
    }

    public static long shownAt() {
        return shownAt;
    }

    public static boolean victory() {
        return victory;
    }

    public static UUID side() {
        return side;
    }

    public static String enemyName() {
        return enemyName;
    }

    /** Whether the sound is still owed, clearing it. */
    public static boolean takeSound() {
        boolean due = soundPending;
        // Cleared on read, so only the first caller after show sees true.
        soundPending = false;
        return due;
    }

    public static void clear() {
        // Only the timestamp is zeroed; the other fields keep their values until the next show.
        shownAt = 0;
    }
}
