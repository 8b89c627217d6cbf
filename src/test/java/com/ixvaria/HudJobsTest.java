package com.ixvaria;

import org.junit.jupiter.api.Test;

/** The mod's keys (J36) and HUD (J41) at the stand-in client. */
class HudJobsTest extends ClientHostTest {

    @Test
    void keysOpenTheMapAndTheMenuAndZoomTheMinimap() {
        run("join Alice client");
        // Four Z presses starting from 1x give 2, 4, 0.5 and then 1 again, so the zoom wraps after
        // its largest step.
        String out = run("key M", "key N", "key N", "key Z", "key Z", "key Z", "key Z");
        // M opens the world map, the first N swaps it for the country screen, and the second N
        // closes that screen, so N toggles the country screen.
        assertHas(out, "[key] M to the key mappings\n[client] screen World Map (WorldMapScreen)");
        assertHas(out, "[key] N to World Map (WorldMapScreen)\n[client] screen Country (CountryScreen)");
        assertHas(out, "[key] N to Country (CountryScreen)\n[client] screen closed");
        // Z steps the minimap zoom through 0.5, 1, 2 and 4 and round again.
        assertHas(out, "[Alice action bar] Minimap zoom: 2.0x\n[key] Z to the key mappings\n"
                + "[Alice action bar] Minimap zoom: 4.0x\n[key] Z to the key mappings\n"
                + "[Alice action bar] Minimap zoom: 0.5x\n[key] Z to the key mappings\n"
                + "[Alice action bar] Minimap zoom: 1.0x");
    }

    @Test
    void hudShowsCompassMinimapAndTheLandEntered() {
        // Bob claims the chunk at 300 64 300 for Gaul while Alice stays at the origin, so her
        // first reading is in the wilderness.
        run("join Alice client", "join Bob", "Bob goto 300 64 300", "Bob /country create Gaul", "Bob /country claim");
        String here = run("tick 10", "hud");
        // Facing 180°, the compass strip shows SE, S and SW with S in the middle, and the bottom
        // line gives Alice's position at the origin.
        assertHas(here, "[x=416] SE  [x=477] S  [x=533] SW");
        assertHas(here, "[x=469] 180°");
        assertHas(here, "[x=9] Wilderness");
        assertHas(here, "S  0 64 0");
        // The land is checked every ten ticks; the banner drops in under the compass.
        String entered = run("Alice goto 300 64 300", "tick 10", "hud");
        // Entering the claimed chunk sends the territory_enter payload to Alice's client, which
        // draws the Gaul banner at y=40 and shows Gaul in the corner where Wilderness was.
        assertHas(entered, "[Alice payload] ixvaria:territory_enter");
        assertHas(entered, "y=40:  [x=475] Gaul");
        assertHas(entered, "[x=31] Gaul");
        assertHas(entered, "S  300 64 300");
    }

    @Test
    void surrenderFromTheDiplomacyTabShowsTheDefeat() throws InterruptedException {
        // Alice founds Avalon, Bob founds Gaul away from her, marks Avalon as an enemy and
        // declares war, and key N opens Alice's country screen for the clicks.
        run("join Alice client", "join Bob", "Alice /country create Avalon", "Bob goto 300 64 300",
                "Bob /country create Gaul", "Bob /country enemy Avalon", "Bob /country war Avalon", "key N");
        String out = run("click Diplomacy", "click Surrender", "screen", "close");
        assertHas(out, "[Bob] The war between Gaul and Avalon ended with a surrender.");
        // The surrender is told to Bob in chat and to Alice as screen feedback at x=794.
        assertHas(out, "[x=794] You surrendered to Gaul.");
        // The title drops in letter by letter after half a second.
        Thread.sleep(600);
        String hud = run("hud");
        // Each letter of DEFEAT sits 24 pixels right of the one before it, from 408 to 528.
        assertHas(hud, "[x=408] D  [x=432] E  [x=456] F  [x=480] E  [x=504] A  [x=528] T");
        assertHas(hud, "against Gaul");
    }
}
