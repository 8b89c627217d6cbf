/*
 * Founds a country on the country screen, claims a chunk from its Territory tab and checks it on
 * the world map, all as keys, clicks and typing at the client. Each block of steps is checked
 * twice: by the payload the server sent Alice and by what the client drew.
 */
package com.ixvaria;

import org.junit.jupiter.api.Test;

/** The client jobs, as a player at the stand-in client does them: keys, clicks and typing on the mod's screens. */
class ClientJobsTest extends HostTest {

    @Test
    void countryScreenFoundsACountryAndClaimsAChunkOnTheMap() {
        String created = run("join Alice client", "key N", "click Country name", "type Avalon", "click Create#2",
                "screen");
        assertHas(created, "[client] screen Country (CountryScreen)");
        assertHas(created, "[Alice payload] ixvaria:menu");
        assertHas(created, "Overview");
        assertHas(created, "No land claimed yet.");
        assertHas(created, "Your role");

        // A click on the Territory map claims a chunk, which brings the claims payload and the
        // count of 1 chunks.
        String claimed = run("click Territory", "clickat 380 280", "screen", "key M", "clickat 480 276", "screen",
                "close", "hud");
        assertHas(claimed, "[Alice payload] ixvaria:claims");
        assertHas(claimed, "(tooltip) Avalon");
        assertHas(claimed, "1 chunks");
        assertHas(claimed, "[client] screen World Map (WorldMapScreen)");
        assertHas(claimed, "Your country");
        assertHas(claimed, "Wilderness");
    }
}
