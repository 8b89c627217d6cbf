package com.ixvaria;

import org.junit.jupiter.api.Test;

/**
 * The world map (J39) at the stand-in client: opened with key M, centred on the player at two pixels a block
 * (Alice at 0.5 0.5 is at 497 261); the bottom bar reads the block under the cursor.
 */
class WorldMapJobsTest extends ClientHostTest {

    @Test
    void mapPansZoomsAndCardsTheCountryUnderTheCursor() {
        run("join Alice client", "Alice /country create Avalon", "Alice /country claim", "key M");
        String card = run("clickat 510 270", "screen");
        assertHas(card, "[x=560] Avalon");
        assertHas(card, "[x=560] Your country");
        assertHas(run("clickat 597 261", "screen"), "[x=447] X  [x=456] 50  [x=502] Z  [x=511] 0");
        // Dragging 200 px to the left moves the view 100 blocks east.
        assertHas(run("drag 597 261 397 261", "clickat 597 261", "screen"), "[x=456] 150  ");
        // A wheel notch up zooms in by a quarter around the cursor: 100 px right of the centre are 40 blocks now.
        String zoomed = run("scroll 497 261 1", "clickat 597 261", "screen");
        assertHas(zoomed, "[x=456] 140  ");
        assertLacks(zoomed, "Your country");
        // Two pixels a block again for the next map opened.
        run("scroll 497 261 -1");
    }

    @Test
    void cardTellsTheRelationAndWildernessHasNone() {
        run("join Alice client", "join Bob", "Alice /country create Avalon", "Alice /country claim",
                "Bob goto 40 64 0", "Bob /country create Gaul", "Bob /country claim", "key M");
        // Gaul holds chunk 2,0: blocks 32 to 47, 576 px on the map.
        assertHas(run("clickat 576 270", "screen"), "[x=626] Gaul\n[screen] y=299:  [x=626] Neutral");
        assertHas(run("Alice /country enemy Gaul", "screen"), "[x=626] Enemy");
        String wild = run("clickat 470 270", "screen");
        assertHas(wild, "[x=456] -13  ");
        assertLacks(wild, "Gaul");
        assertLacks(wild, "Avalon");
    }
}
