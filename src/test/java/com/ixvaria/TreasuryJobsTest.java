/*
 * Drives the treasury block through host commands as one or two players, then reads Rome's bank
 * balance straight from CountryData after each attempt to take coins. romeWithTreasury and
 * takeCoins are the shared steps. The first sets up Rome with 100 in the bank and a treasury
 * placed by Alice. The second is a two-click pickup that moves the menu's first stack into the
 * player's inventory. A take by the owner or by an enemy at war lowers the balance from 100 to 36
 * and yields 64 emeralds, while an outsider at peace gets nothing and the balance stays 100.
 */
package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;

import org.junit.jupiter.api.Test;

/** The treasury block (J18): obtained, placed on the country's land, opened, emptied, looted, removed. */
class TreasuryJobsTest extends RulesHostTest {

    private Country rome() {
        return CountryData.get(host.server()).byName("Rome");
    }

    /** Rome with 100 in the bank and its treasury placed at 3 64 3 by Alice. */
    private String romeWithTreasury() {
        // Using the top face of the ground block at 3 63 3 puts the treasury at 3 64 3, which is
        // the position the tests open it at.
        return run("join Alice", "Alice /country create Rome", "Alice /country claim",
                "console /territoriaadmin setbalance Rome 100", "Alice give ixvaria:treasury 1",
                "Alice hold ixvaria:treasury", "Alice use 3 63 3");
    }

    /** The player takes the first stack of the open menu and drops it into an empty inventory slot. */
    private void takeCoins(String name) {
        ServerPlayer player = host.player(name);
        // The first click lifts the menu's first stack onto the cursor and the second puts it down
        // at menu slot 80. The tests then find those emeralds in inventory slot 35.
        player.containerMenu.clicked(0, 0, ClickType.PICKUP, player);
        player.containerMenu.clicked(80, 0, ClickType.PICKUP, player);
    }

    @Test
    void treasuryIsPlacedOpenedEmptiedAndRemovedWithTheCountry() {
        String out = romeWithTreasury() + run("Alice use 3 64 3");
        assertHas(out, "[host] Alice placed ixvaria:treasury at 3 64 3");
        assertHas(out, "[Alice] opened Treasury of Rome");
        takeCoins("Alice");
        // 100 - 64 = 36, so exactly one full stack of emeralds has left the bank.
        assertEquals(36, rome().balance());
        assertHas(run("Alice inv"), "[Alice inv] 35: 64 minecraft:emerald");
        // Disbanding must remove the block without the destroyed-treasury message, and the air
        // check below proves the block is gone.
        assertLacks(run("Alice /country disband"), "treasury was destroyed");
        assertTrue(host.server().overworld().getBlockState(new BlockPos(3, 64, 3)).isAir());
    }

    @Test
    void treasuryOnlyOnOwnLandOncePerCountryAndClosedToOutsiders() {
        // Each placement is checked in order. 40 64 40 lies off Rome's land and is refused, 3 64 3
        // is accepted, and 5 64 5 is refused because Rome already has one. The balance is only set
        // after that.
        String out = run("join Alice", "Alice /country create Rome", "Alice /country claim",
                "Alice place 40 64 40 ixvaria:treasury", "Alice place 3 64 3 ixvaria:treasury",
                "Alice place 5 64 5 ixvaria:treasury", "console /territoriaadmin setbalance Rome 100",
                "join Bob", "Bob use 3 64 3");
        assertHas(out, "[Alice action bar] The treasury must be placed on your country's land.");
        assertHas(out, "[host] Alice placed ixvaria:treasury at 3 64 3");
        assertHas(out, "[Alice action bar] Your country already has a treasury.");
        assertHas(out, "[Bob] opened Treasury of Rome");
        // Bob may open the menu, but his take must change nothing: the balance stays 100 and his
        // inventory stays empty.
        takeCoins("Bob");
        assertEquals(100, rome().balance());
        assertHas(run("Bob inv"), "[Bob inv] empty");
    }

    @Test
    void enemiesAtWarLootTheTreasury() {
        romeWithTreasury();
        // Rome is declared an enemy and then at war before Bob opens the treasury, which turns his
        // take into looting and warns Alice.
        String out = run("join Bob", "Bob /country create Carthage", "Bob /country enemy Rome", "Bob /country war Rome",
                "Bob use 3 64 3");
        takeCoins("Bob");
        assertEquals(36, rome().balance());
        out += run("Bob inv");
        assertHas(out, "[Bob] opened Treasury of Rome");
        assertHas(out, "[Alice] Bob is looting your treasury!");
        assertHas(out, "[Bob inv] 35: 64 minecraft:emerald");
    }
}
