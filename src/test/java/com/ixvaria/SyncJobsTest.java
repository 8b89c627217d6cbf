/*
 * Checks, through Alice's client and the payload and sound lines the host reports for her, what
 * the server sends her and what her HUD and ranking screen then show. It covers the five payloads
 * sent at login, a fresh claims payload after an unclaim and on entering another dimension,
 * country stats that change only once the 1200th tick passes, and the victory payload with its
 * fanfare when an enemy at war surrenders.
 */
package com.ixvaria;

import static com.ixvaria.MenuJobsTest.plain;

import org.junit.jupiter.api.Test;

/** What the server keeps the client told of: countries and claims, settings, the world id, war results. */
class SyncJobsTest extends HostTest {

    @Test
    void claimsReachTheClientAtLoginOnChangeAndPerDimension() {
        // Bob claims before Alice joins, so the Gaul claim can only reach her through the payloads
        // sent at login.
        String login = run("join Bob", "Bob /country create Gaul", "Bob /country claim", "join Alice client", "hud");
        for (String payload : new String[] {"world_id", "countries", "claims", "menu", "server_settings"}) {
            assertHas(login, "[Alice payload] ixvaria:" + payload);
        }
        assertHas(login, "] Gaul");
        String changed = run("Bob /country unclaim", "hud");
        assertHas(changed, "[Alice payload] ixvaria:claims");
        assertHas(changed, "Wilderness");
        // Bob now claims in the nether while Alice is still in the overworld, so her HUD must keep
        // reading Wilderness.
        run("Bob goto 0 64 0 nether", "Bob /country claim");
        assertHas(run("hud"), "Wilderness");
        String nether = run("Alice goto 8 64 8 nether", "hud");
        assertHas(nether, "[Alice payload] ixvaria:claims");
        assertHas(nether, "] Gaul");
    }

    @Test
    void countryStatsAreRefreshedEveryMinute() {
        run("join Alice client", "join Bob", "Bob /country create Gaul", "Bob goto 300 64 300", "Bob /country claim");
        // After 1199 ticks the row still reads 0 0 1. The one more tick below completes the minute
        // and changes it to 10 1 1.
        assertHas(plain(run("tick 1199", "key N", "click ♕", "screen")), "Gaul 0 0 1");
        String minute = run("tick", "close", "key N", "click ♕", "screen");
        assertHas(minute, "[Alice payload] ixvaria:countries");
        assertHas(plain(minute), "Gaul 10 1 1");
    }

    @Test
    void victoryIsShownOnSurrender() {
        run("join Alice client", "join Bob", "Alice /country create Avalon", "Bob /country create Gaul",
                "Alice /country enemy Gaul", "Alice /country war Gaul");
        assertHas(run("Bob /country surrender Avalon"), "[Alice payload] ixvaria:victory");
        // The overlay plays its fanfare the first time it draws.
        assertHas(run("hud"), "[Alice sound] minecraft:ui.toast.challenge_complete");
    }
}
