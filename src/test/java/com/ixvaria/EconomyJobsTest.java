/*
 * Founds countries under each economy setting and checks where the price came from: emeralds in
 * the inventory, a balance changed by the configured commands, or, with vault set, the inventory
 * again.
 */
package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixvaria.country.CountryData;

import org.junit.jupiter.api.Test;

/** The economy backends (J32): where the price of founding a country is taken from. */
class EconomyJobsTest extends RulesHostTest {

    @Test
    void itemsEconomyTakesTheCurrencyFromTheInventory() throws Exception {
        // Alice pays 5 of her 7 emeralds and keeps 2; Bob holds 4, short of 5, so he keeps them
        // and no Carthage is made.
        configure("{\"creation_cost\": 5}");
        String out = run("join Alice", "join Bob", "Alice give emerald 7", "Bob give emerald 4",
                "Alice /country create Rome", "Alice inv", "Bob /country create Carthage", "Bob inv");
        assertHas(out, "[Alice] You founded the country Rome!");
        assertHas(out, "[Alice inv] 0: 2 minecraft:emerald");
        assertHas(out, "[Bob] You need 5 Emerald for that.");
        assertHas(out, "[Bob inv] 0: 4 minecraft:emerald");
        assertNull(CountryData.get(host.server()).byName("Carthage"));
    }

    @Test
    void autoPicksTheConfiguredCommandsWithoutVault() throws Exception {
        // Bank_Alice exists first so the withdraw command has a country to act on: {player} and
        // {amount} become Alice and 7, setting its balance to 7 while Alice's 9 emeralds stay.
        run("join Bob", "Bob /country create Bank_Alice");
        configure("{\"economy\": \"auto\", \"creation_cost\": 7, \"currency_name\": \"gold\","
                + " \"withdraw_command\": \"/territoriaadmin setbalance Bank_{player} {amount}\","
                + " \"deposit_command\": \"territoriaadmin setlevel Bank_{player} 1\"}");
        String out = run("join Alice", "join Carol", "Alice give emerald 9", "Alice /country create Rome",
                "Alice inv", "Carol /country create Gaul");
        assertHas(out, "[Alice] You founded the country Rome!");
        assertEquals(7, CountryData.get(host.server()).byName("Bank_Alice").balance());
        assertHas(out, "[Alice inv] 0: 9 minecraft:emerald");
        assertHas(out, "[Carol] You need 7 gold for that.");
    }

    @Test
    void vaultWithoutVaultFallsBackToItems() throws Exception {
        // All 3 emeralds go and the inventory is left empty, as the items economy takes them.
        configure("{\"economy\": \"vault\", \"creation_cost\": 3}");
        String out = run("join Alice", "Alice give emerald 3", "Alice /country create Rome", "Alice inv");
        assertHas(out, "[Alice] You founded the country Rome!");
        assertHas(out, "[Alice inv] empty");
    }
}
