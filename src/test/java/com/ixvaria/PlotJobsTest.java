/*
 * Covers the plot wand and rented plots: marking corners, creating plots, renting, building
 * rights, reminders and refusals. The marked helper sets up a claim and two wand corners that the
 * other tests build on. Tests then drive commands, block actions and ticks, and match the printed
 * messages. One test changes a Plot's rent end directly to stand in for days passing.
 */
package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ixvaria.country.CountryService;
import com.ixvaria.country.Plot;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

/** The plot wand and plots for rent (J26, J27), started by the players' commands, clicks and the server's ticks. */
class PlotJobsTest extends HostTest {

    /** Alice leads Rome on chunk 0,0, holds the wand and has marked 2 63 2 and 6 66 6. */
    private String marked() {
        // Break marks the first corner at 2 63 2 and use on the placed stone at 6 66 6 marks the
        // second, giving 5 × 4 × 5 with both ends counted: 6 - 2 + 1 = 5 and 66 - 63 + 1 = 4.
        return run("join Alice", "join Bob", "Alice /country create Rome", "Alice /country claim",
                "Alice /country plot wand", "Alice hold ixvaria:plot_wand", "setblock 6 66 6 stone",
                "Alice break 2 63 2", "Alice use 6 66 6");
    }

    @Test
    void wandClicksMarkTwoCorners() {
        String out = marked();
        assertHas(out, "[Alice] You got the plot wand: left-click and right-click blocks to mark two corners.");
        assertHas(out, "[Alice action bar] First corner set at 2, 63, 2.");
        assertHas(out, "[Alice action bar] Second corner set at 6, 66, 6. Selection: 5 × 4 × 5 blocks.");
        // The left click marks the corner instead of breaking the block.
        assertTrue(host.server().overworld().getBlockState(new BlockPos(2, 63, 2)).is(Blocks.GRASS_BLOCK));
    }

    @Test
    void strangerSeesTheCardRentsBuildsAndLeaves() {
        marked();
        // Creates the plot Shop from the selection at a price of 5 for 7 days, as the card below
        // shows.
        assertHas(run("Alice /country plot create 5 7 Shop"), "[Alice] Plot Shop created (5 × 4 × 5).");
        // Standing inside the plot, after 10 ticks Bob gets the plot card with its price, term and
        // a Rent button.
        String card = run("Bob goto 3 64 3", "tick 10");
        assertHas(card, "[Bob] ▍ Shop  Rome · 5 × 4 × 5");
        assertHas(card, "5 Emerald / 7 days  [Rent]");
        assertHas(run("Bob /country plot rent"), "[Bob] You need 5 Emerald for that.");
        assertHas(run("Bob give emerald 5", "Bob /country plot rent"), "[Bob] You rented Shop for 7 days.");
        // As the renter Bob can build inside the plot; after leaving it he is refused.
        assertHas(run("Bob place 3 64 3 stone"), "[host] Bob placed minecraft:stone at 3 64 3");
        assertHas(run("Bob /country plot leave"), "[Bob] You left the plot Shop.");
        assertHas(run("Bob place 4 64 3 stone"), "[host] Bob could not place minecraft:stone at 4 64 3 (cancelled)");
        // Deletes plot 1, after which there is nothing to rent where Bob stands.
        assertHas(run("Alice /country plot delete 1"), "[Alice] Plot Shop removed.");
        assertHas(run("Bob /country plot rent"), "[Bob] There is no plot of yours here.");
    }

    @Test
    void rentIsRemindedAndEnds() throws Exception {
        marked();
        // A price of 0 lets Bob rent without emeralds.
        run("Alice /country plot create 0 7 Shop", "Bob goto 3 64 3", "Bob /country plot rent");
        // Fetches Shop by the number 1, the same number the delete command above uses.
        Plot plot = CountryService.byName(host.server(), "Rome").plots().get(1);
        // The rent runs in wall-clock days: move its end near, then past, as if the days had gone by.
        plot.rent(plot.renter(), "Bob", System.currentTimeMillis() + 7_200_000L);
        assertHas(run("tick 1200"), "[Bob] Your rent of the plot Shop in Rome ends in 1 hours. Extend it to keep the plot.");
        // An end at 1 ms after the epoch is long past, so the next check ends the rent.
        plot.rent(plot.renter(), "Bob", 1);
        assertHas(run("tick 1200"), "[Bob] Your rent of the plot Shop in Rome has ended.");
        // The plot is freed, so the end is told once.
        assertLacks(run("tick 1200"), "has ended");
    }

    @Test
    void plotMistakesAreRefused() {
        run("join Alice", "Alice /country create Rome", "Alice /country claim");
        // Without two corners marked, creating a plot is refused.
        assertHas(run("Alice /country plot create 5 7 Shop"), "[Alice] Select two corners with the plot wand first.");
        // The first selection, 2 to 6, becomes Shop; the next one, 4 to 8, overlaps it.
        run("Alice /country plot wand", "Alice hold ixvaria:plot_wand", "Alice break 2 63 2", "Alice use 6 63 6",
                "Alice /country plot create 5 7 Shop", "Alice break 4 63 4", "Alice use 8 63 8");
        assertHas(run("Alice /country plot create 5 7 Market"), "[Alice] That area overlaps the plot Shop.");
        run("Alice break 10 63 10", "Alice use 20 63 10");
        // x from 10 to 20 reaches chunk 1 (blocks 16 to 31), which Rome has not claimed.
        assertHas(run("Alice /country plot create 5 7 Market"),
                "[Alice] The plot must lie on your land, but chunk 1, 0 is not yours.");
    }
}
