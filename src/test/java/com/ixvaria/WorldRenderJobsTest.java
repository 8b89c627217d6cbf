package com.ixvaria;

import com.ixvaria.country.CountryData;

import org.junit.jupiter.api.Test;

/** World rendering (J42), as the player with the client sees it: claim borders, plot boxes, the flag's cloth. */
class WorldRenderJobsTest extends HostTest {

    @Test
    void claimBordersPlotBoxesAndFlagClothAreDrawn() {
        String out = run("join Alice client", "Alice /country create Rome", "Alice /country claim", "world");
        // Four edges of 16 columns each, on the grass at y 64.
        assertHas(out, "[world] debug_quads: 64 quads, x 0.0..16.0 y 64.0..64.0 z 0.0..16.0");
        // A second chunk of the same country: the edge between the two is not drawn.
        assertHas(run("Alice goto 20 64 4", "Alice /country claim", "world"),
                "[world] debug_quads: 96 quads, x 0.0..32.0 y 64.0..64.0 z 0.0..16.0");

        // With the wand in hand: both corners and the span between them, then the plot made of it.
        out = run("Alice hold ixvaria:plot_wand", "Alice break 2 63 2", "Alice use 6 63 6", "world");
        assertHas(out, "[world] lines: 36 lines, x 2.0..7.0 y 63.0..64.0 z 2.0..7.0, colours #FFFF594D #FF5999FF #FFFFD64D");
        out = run("Alice /country plot create 5 7 Shop", "world");
        assertHas(out, "[world] lines: 12 lines, x 2.0..7.0 y 63.0..64.0 z 2.0..7.0, colours #E673D980");
        assertLacks(run("Alice hold stone", "world"), "lines:");

        // A flag in the claim flies the country's cloth; one on wild land the plain one.
        out = run("Alice place 3 64 3 ixvaria:flag", "Alice place 40 64 3 ixvaria:flag", "world");
        String rome = CountryData.get(host.server()).byName("Rome").id().toString();
        assertHas(out, "[world] entity_cutout_no_cull(ixvaria:flag/" + rome + "): 27 quads, x 1.8..3.5 y 65.2..66.0");
        assertHas(out, "[world] entity_cutout_no_cull(ixvaria:textures/block/flag.png): 27 quads, x 38.8..40.5");
    }
}
