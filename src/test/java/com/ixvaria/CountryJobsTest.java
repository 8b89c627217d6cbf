/*
 * Founds, fills, taxes and levels countries through console lines alone, then checks each player's
 * chat and, where chat cannot show it, the country read back from CountryData by name. Some tests
 * call configure first, so the lines after it run under those rule values. Upkeep and tax are
 * settled by "tick 1200" lines, and dayPassed turns the settlement record back one day so that the
 * next tick finds a day to settle.
 */
package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The country jobs, started as a player starts them: console lines on the stand-in server. */
class CountryJobsTest extends RulesHostTest {

    private Country rome() {
        return CountryData.get(host.server()).byName("Rome");
    }

    /** Upkeep is settled once a UTC day (system clock): a day passes when the last settlement moves back one. */
    private void dayPassed() {
        // The day number is epoch milliseconds divided by 86 400 000: if today is day 20000, the
        // record becomes 19999 while the overdue count is written back unchanged, so only the date
        // moves.
        rome().setUpkeep(System.currentTimeMillis() / 86_400_000L - 1, rome().upkeepOverdue());
    }

    @Test
    void createClaimInviteJoinSurviveRestart() {
        // Bob's first join fails because no invitation exists yet; the info after "restart" shows
        // that the second member and the claim were kept.
        String out = run("join Alice", "join Bob", "Alice /country create Rome", "Alice /country claim",
                "Bob /country join Rome", "Alice /country invite Bob", "Bob /country join Rome",
                "restart", "Alice /country info");
        assertHas(out, "[Alice] You founded the country Rome!");
        assertHas(out, "[Alice] Chunk claimed for Rome.");
        assertHas(out, "[Bob] You have no invitation from Rome.");
        assertHas(out, "[Bob] You joined Rome!");
        assertHas(out, "[Alice] Rome: led by Alice, 2 members, 1 chunks.");
    }

    @Test
    void createRefusesBadNames() {
        // Each of Bob's names breaks one rule: "Ro" has two characters, "Ro.me" has a dot, and
        // "rome" differs from Rome only by case, so the list still holds one country.
        String out = run("join Alice", "join Bob", "Alice /country create Rome", "Alice /country create Gaul",
                "Bob /country create Ro", "Bob /country create Ro.me", "Bob /country create rome", "Bob /country list");
        assertHas(out, "[Alice] You already belong to a country.");
        assertHas(out, "[Bob] Country names must be 3 to 24 characters long.");
        assertHas(out, "[Bob] Country names may only use letters, digits, _ and -.");
        assertHas(out, "[Bob] A country named rome already exists.");
        assertHas(out, "[Bob] 1 countries: Rome");
    }

    @Test
    void claimsAreLimitedByPowerCostAndOwner() throws Exception {
        // With one chunk per active member at 10 a claim, the first claim fails on an empty bank;
        // after setting 20, the claim at chunk 0 leaves 10, the one at x=20 hits the limit of 1,
        // and once Bob joins the retry there takes the last 10, so exactly two claims succeed and
        // the balance is 0.
        configure("{\"claims_per_active\": 1, \"claim_cost\": 10}");
        String out = run("join Alice", "join Bob", "Alice /country create Rome", "Alice /country claim",
                "console /territoriaadmin setbalance Rome 20", "Alice /country claim",
                "Alice goto 20 64 0", "Alice /country claim", "Alice /country invite Bob", "Bob /country join Rome",
                "Alice /country claim", "Alice goto 40 64 0", "Alice /country claim");
        assertHas(out, "[Alice] Claiming costs 10 Emerald, and the country bank does not have enough.");
        assertHas(out, "[Alice] Your country has reached its limit of 1 chunks.");
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // counts every occurrence.
        assertEquals(2, out.split("Chunk claimed for Rome", -1).length - 1);
        assertEquals(0, rome().balance());
        // Carl stands on Rome's chunk 0,0, so his claim and unclaim are both refused; Alice's
        // unclaim there brings Rome down to one chunk.
        out = run("join Carl", "Carl /country create Gaul", "Carl /country claim", "Carl /country unclaim",
                "Alice goto 0 64 0", "Alice /country unclaim", "Alice /country info");
        assertHas(out, "[Carl] This chunk is already claimed by Rome.");
        assertHas(out, "[Carl] This chunk does not belong to your country.");
        assertHas(out, "[Alice] Chunk released.");
        assertHas(out, "[Alice] Rome: led by Alice, 2 members, 1 chunks.");
    }

    @Test
    void upkeepIsPaidDailyThenWarnedThenLandIsLost() throws Exception {
        // Upkeep is 5 a chunk, so 10 a day for two chunks: the first tick leaves 15 as no day has
        // passed, the next day pays down to 5, the day after is short and only warns, and the
        // third day loses a chunk and ends at 0.
        configure("{\"claim_upkeep\": 5}");
        run("join Alice", "Alice /country create Rome", "Alice /country claim", "Alice goto 20 64 0",
                "Alice /country claim", "console /territoriaadmin setbalance Rome 15", "tick 1200");
        assertEquals(15, rome().balance());
        dayPassed();
        run("tick 1200");
        assertEquals(5, rome().balance());
        dayPassed();
        assertHas(run("tick 1200"), "[Alice] The bank cannot pay the upkeep of 10 Emerald for 2 chunks.");
        dayPassed();
        String out = run("tick 1200", "Alice /country info");
        assertHas(out, "[Alice] Your country lost 1 chunks because the upkeep was not paid.");
        assertHas(out, "[Alice] Rome: led by Alice, 1 members, 1 chunks.");
        assertEquals(0, rome().balance());
    }

    @Test
    void taxIsSetAndCollectedOncePerDay() {
        // Both ticks of 1200 fall in one day, so Carl pays 5 once and keeps 2 of his 7 emeralds;
        // Debtor holds none and is warned, and Alice pays nothing, which leaves 5 in the bank.
        String out = run("join Alice", "join Carl", "join Debtor", "Alice /country create Rome",
                "Alice /country invite Carl", "Carl /country join Rome", "Alice /country invite Debtor",
                "Debtor /country join Rome", "Alice /country tax 101", "Carl /country tax 5", "Alice /country tax 5",
                "Carl give emerald 7", "tick 1200", "tick 1200", "Carl inv");
        assertHas(out, "[Alice] The tax must be between 0 and 100.");
        assertHas(out, "[Carl] You don't have permission to do that.");
        assertHas(out, "[Alice] Tax set to 5 Emerald per day.");
        assertEquals(1, out.split("\\[Carl] You paid 5 Emerald in tax to Rome.", -1).length - 1);
        assertHas(out, "[Carl inv] 0: 2 minecraft:emerald");
        assertHas(out, "[Debtor] You owe 5 Emerald in country tax but cannot pay it.");
        assertLacks(out, "[Alice] You paid");
        assertEquals(5, rome().balance());
    }

    @Test
    void levelUpNeedsMembersClaimsAndMoney() {
        // The first levelup fails with one member, one chunk and no money; claims at x=0, 16, 32,
        // 48 and 64 take chunks 0 to 4, and with Bob and 100 in the bank the level rises to 1 and
        // the 100 is spent.
        String out = run("join Alice", "join Bob", "Alice /country create Rome", "Alice /country claim",
                "Alice /country levelup", "Alice /country invite Bob", "Bob /country join Rome",
                "Alice goto 16 64 0", "Alice /country claim", "Alice goto 32 64 0", "Alice /country claim",
                "Alice goto 48 64 0", "Alice /country claim", "Alice goto 64 64 0", "Alice /country claim",
                "console /territoriaadmin setbalance Rome 100", "Alice /country levelup");
        assertHas(out, "[Alice] Your country does not meet the conditions for the next level yet.");
        assertHas(out, "[Bob] Rome has reached level 1!");
        assertEquals(1, rome().level());
        assertEquals(0, rome().balance());
    }

    @Test
    void infoListAndHelp() {
        // Info and list run before any country exists and again after two; the list gives Rome
        // before Gaul, the order they were founded here, while the suggestions come back sorted.
        String out = run("join Alice", "join Bob", "join Root op", "Alice /country info", "Alice /country list",
                "Alice /country create Rome", "Bob /country create Gaul", "Alice /country info Gaul",
                "Alice /country info Nowhere", "Alice /country list", "Alice /country help", "Root /territoriaadmin help",
                "console /country help", "console /country info Rome");
        assertHas(out, "[Alice] You are not in a country.");
        assertHas(out, "[Alice] There are no countries yet.");
        assertHas(out, "[Alice] Gaul: led by Bob, 1 members, 0 chunks.");
        assertHas(out, "[Alice] There is no country named Nowhere.");
        assertHas(out, "[Alice] 2 countries: Rome, Gaul");
        assertHas(out, "[Alice] Ixvaria commands\n[Alice] /country — Open the country menu\n");
        assertHas(out, "[Alice] /country disband — Disband your country (leader only)");
        assertHas(out, "[Root] Ixvaria admin commands\n[Root] /territoriaadmin bypass — Turn protection bypass on or off");
        var dispatcher = host.server().getCommands().getDispatcher();
        // The suggestions are asked of the server's Brigadier dispatcher directly, parsed as
        // Alice, as typing the command with its trailing space would ask for them.
        var typed = dispatcher.parse("country info ", host.player("Alice").createCommandSourceStack());
        assertEquals(List.of("Gaul", "Rome"), dispatcher.getCompletionSuggestions(typed).join().getList().stream()
                .map(Suggestion::getText).toList());
        // Help also answers the console; the other subcommands need a player.
        assertHas(out, "[console] Ixvaria commands");
        assertHas(out, "[console] A player is required to run this command here");
    }
}
