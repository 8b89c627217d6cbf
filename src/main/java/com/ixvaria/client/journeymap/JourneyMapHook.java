package com.ixvaria.client.journeymap;

import org.jetbrains.annotations.Nullable;

/**
 * Lets the client tick reach the JourneyMap integration. This class imports
 * no JourneyMap type; everything aware of the API lives in
 * {@link IxvariaJourneyMap} and the classes it creates.
 */
public final class JourneyMapHook {

    @Nullable
    private static Runnable tick;

    private JourneyMapHook() {
    }

    /** Called by the plugin when JourneyMap initializes it. */
    static void install(Runnable onTick) {
        // A later call replaces the previous hook, so only one overlay is ticked.
        tick = onTick;
    }

    /** Called every client tick; does nothing until the plugin is installed. */
    public static void tick() {
        if (tick != null) {
            tick.run();
        }
    }
}
