/*
 * Exercises the menus of the client's country screen and world map: roles and permissions,
 * members, invitations, markers and capital, bank, chest and the admin tabs. Tests send clicks by
 * label or by coordinates through run and read the printed screen dumps. The plain helper strips
 * the coordinate tags so rows read as words, and cell works out the pixel of a toggle in the roles
 * grid. Outcomes are read from feedback lines, chat and inventory printouts. The last test walks
 * through the screens and checks that no untranslated key text is printed.
 */
package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.ixvaria.country.CountryService;

/** The jobs a player starts from the country screen and the world map: menu actions sent by clicks. */
class MenuJobsTest extends HostTest {

    /** A screen printout as plain words: "[screen] y=422: Withdraw from the bank ✔ ✖". */
    static String plain(String out) {
        // Replaces each two spaces plus "[x=N] " tag with one space, so "Bank  [x=40] 2" becomes
        // "Bank 2".
        return out.replaceAll(" {2}\\[x=\\d+] ", " ");
    }

    /** The click on the n-th ✔/✖ toggle of the roles grid row showing the permission, as last printed. */
    private static String cell(String screen, String permission, int n) {
        // Matches any row whose text contains the permission label followed by a space; the loop
        // keeps the last match, so with several printouts the newest one wins.
        Matcher row = Pattern.compile("y=(\\d+):.*\\] " + permission + " .*").matcher(screen);
        // If no row matches, line stays empty, the toggle search finds nothing, and Matcher.group
        // below throws IllegalStateException.
        String line = "";
        int y = 0;
        while (row.find()) {
            line = row.group();
            y = Integer.parseInt(row.group(1));
        }
        Matcher toggle = Pattern.compile("\\[x=(\\d+)] [✔✖]").matcher(line);
        // Advances to the n-th toggle counting from 1, so n=2 picks the second ✔ or ✖ in the row.
        for (int i = 0; i < n; i++) {
            toggle.find();
        }
        // Clicks 3 pixels right of and 4 below the printed position, so a toggle at x=500 on row
        // y=422 gives "clickat 503 426".
        return "clickat " + (Integer.parseInt(toggle.group(1)) + 3) + " " + (y + 4);
    }

    @Test
    void leaderCreatesARoleSetsAPermissionAndPromotesAndDemotes() {
        run("join Alice client", "join Bob", "Alice /country create Avalon", "Alice /country invite Bob",
                "Bob /country join Avalon", "key N");
        // The first Create, with an empty name, is refused by the name length rule; after typing
        // Guard it works, and the new role is listed between Officer and Member.
        String roles = run("click Roles", "click Create", "screen", "click New role name", "type Guard", "click Create",
                "screen");
        assertHas(roles, "Role names must be 1 to");
        assertHas(roles, "Role Guard created.");
        assertHas(plain(roles), "Officer Guard Member Ally Visitor");
        // Clicking the first toggle of the bank-withdraw row turns it off, so all three cells
        // shown read ✖.
        String set = run(cell(roles, "Withdraw from the bank", 1), "screen");
        assertHas(set, "Permission changed.");
        assertHas(plain(set), "Withdraw from the bank ✖ ✖ ✖");
        // In the Members list, ▲ promotes Bob from Member to the new Guard role, and ▼ below takes
        // him back down.
        assertHas(run("click Members", "click All", "click ▲", "screen"), "Bob is now Guard.");
        assertHas(run("click ▼", "screen"), "Bob is now Member.");
    }

    @Test
    void aMemberSeesTheRolesReadOnlyAndCannotPromote() {
        String out = run("join Alice client", "join Bob", "Bob /country create Gaul", "Bob /country invite Alice",
                "Alice /country join Gaul", "key N", "click Roles", "screen");
        assertHas(out, "Read only");
        assertLacks(out, "New role name");
        // As a member, Alice's click on a toggle hits nothing and sends no feedback payload, and
        // the Members list shows no promote button.
        out = run(cell(out, "Build", 2), "click Members", "click All", "screen");
        assertHas(out, "nothing there took the click");
        assertLacks(out, "ixvaria:feedback");
        assertLacks(out, "▲");
    }

    @Test
    void invitationIsDeclinedFromTheCreateTab() {
        String out = run("join Alice client", "join Bob", "Bob /country create Gaul", "key N",
                "Bob /country invite Alice", "screen");
        // The pending invitation is listed in the create tab with Accept and Decline; declining
        // removes it, so the later join command is refused.
        assertHas(plain(out), "Gaul Accept Decline");
        out = run("click Decline", "screen", "Alice /country join Gaul");
        assertHas(out, "Invitation declined.");
        assertHas(out, "No invitations right now.");
        assertHas(out, "[Alice] You have no invitation from Gaul.");
    }

    @Test
    void countryMarkerAndCapitalArePlacedOnTheMapAndRemoved() {
        // The map opens centred on the player, so its centre (496, 260) is the player's block at any zoom.
        run("join Alice client", "Alice /country create Avalon", "Alice /country claim", "Alice goto 8 64 8", "key M");
        // Each clickat at the centre with the extra argument 1 opens the options for that block:
        // the first places a country marker named Market, the second sets the capital there, and
        // the third shows Remove Market for that spot.
        String placed = run("clickat 496 260 1", "click Place a marker", "type Market", "click Country", "click Place",
                "clickat 496 260 1", "click Place a marker", "click Capital", "click Place", "screen",
                "clickat 496 260 1", "screen");
        assertHas(placed, "Marker Market added.");
        assertHas(placed, "Capital set.");
        assertHas(placed, "Remove Market");
        // Removing the marker and then removing what is left at that block clears the capital as
        // well.
        String removed = run("click Remove Market", "clickat 496 260 1", "click Remove", "screen");
        assertHas(removed, "Marker removed.");
        assertHas(removed, "Capital removed.");
        // The map is closed and reopened so it centres on 100 64 100, which is outside the claimed
        // chunk 0,0, so the capital is refused there.
        String refused = run("key M", "Alice goto 100 64 100", "key M", "clickat 496 260 1", "click Place a marker",
                "click Capital", "click Place", "screen");
        assertHas(refused, "The capital must be on");
    }

    @Test
    void bankTabDepositsAndWithdrawsTheTypedAmount() {
        run("join Alice client", "Alice /country create Avalon", "Alice give emerald 10", "key N", "click Bank");
        // Withdrawing 9 after depositing 6 is refused with the bank's balance; withdrawing 4 then
        // leaves 2 in the bank and 10 - 6 + 4 = 8 emeralds with Alice.
        String out = run("click Amount", "type 6", "click Deposit", "click Amount", "type 9", "click Withdraw",
                "screen");
        assertHas(out, "You deposited 6 Emerald");
        assertHas(out, "The bank only has 6");
        out = run("click Amount", "type 4", "click Withdraw", "screen", "Alice inv");
        assertHas(out, "You withdrew 4 Emerald");
        assertHas(plain(out), "Bank 2 Emerald");
        assertHas(out, "[Alice inv] 0: 8 minecraft:emerald");
    }

    @Test
    void anyMemberDepositsButWithdrawingNeedsTheBankPermission() {
        run("join Alice client", "join Bob", "Bob /country create Gaul", "Bob /country invite Alice",
                "Alice /country join Gaul", "Alice give emerald 1", "key N", "click Bank");
        // Alice is a plain member, so her withdraw sends no feedback payload at all, while her
        // deposit works.
        assertLacks(run("click Amount", "type 1", "click Withdraw", "screen"), "ixvaria:feedback");
        assertHas(run("click Deposit", "screen"), "You deposited 1 Emerald");
    }

    @Test
    void chestOpensFromTheBankTabAndKeepsItsItemsAfterARestart() {
        // The diamonds lie in the first hotbar slot (400, 367); the chest's first slot is at (400, 179).
        String out = run("join Alice client", "Alice /country create Avalon", "Alice give diamond 5", "key N",
                "click Bank", "click Open", "clickat 408 374", "clickat 408 186", "close", "Alice inv");
        // Clicking the hotbar stack and then the chest's first slot moves all 5 diamonds, so her
        // inventory is empty.
        assertHas(out, "[client] screen Chest of Avalon (CountryChestScreen)");
        assertHas(out, "[Alice inv] empty");
        out = run("restart", "key N", "click Bank", "click Open", "screen");
        // After a restart the chest still has one of its 54 slots filled, with the diamonds.
        assertHas(plain(out), "Chest of Avalon 1 / 54");
        assertHas(out, "<Diamond>");
    }

    @Test
    void eachChestSessionLogsOnlyItsOwnPlayersMoves() throws Exception {
        run("join Alice client", "join Bob", "Alice /country create Avalon", "Alice /country invite Bob",
                "Bob /country join Avalon", "Alice give diamond 5");
        // Bob has the chest open (no client: his window is the server's) while Alice puts 5 diamonds in.
        CountryService.openChest(host.player("Bob"));
        // The bank tab's log shows Alice's deposit of 5 but no entry for Bob, whose own chest
        // session was open at the same time without moves.
        String out = plain(run("key N", "click Bank", "click Open", "clickat 408 374", "clickat 408 186", "close",
                "quit Bob", "key N", "click Bank", "screen"));
        assertHas(out, "+5 Diamond · Alice");
        assertLacks(out, "Diamond · Bob");
    }

    @Test
    void screensShowNoRawTranslationKeys() {
        // Root joins as an op and gets Bob's invitation, so the create tab, the invitation list,
        // the map dialogs and the ⚒ hub all print their screens.
        StringBuilder out = new StringBuilder(run("join Root op client", "join Bob", "Bob /country create Gaul",
                "Bob /country invite Root", "key N", "screen", "click Country name", "type Avalon", "click Create#2",
                "click Members", "click Invitations", "screen", "click Trusted", "screen", "click All", "screen",
                "click Roles", "screen", "click Bank", "screen", "click Open", "screen", "close", "key M",
                "clickat 496 260 1", "screen", "click Place a marker", "click Country", "screen", "click Capital",
                "screen", "key ESCAPE", "close", "key N", "click ⚒"));
        // Each admin section is clicked in turn and its screen appended to the output.
        for (String section : new String[] {"Economy", "Costs", "Countries", "Power", "Wars", "Teleport", "Server",
                "Moderation", "Logs"}) {
            out.append(run("click " + section, "screen"));
        }
        assertLacks(out.toString(), "error:");
        // A raw key is "ixvaria." followed by lowercase letters, dots and underscores; the
        // lookbehind skips matches that follow a word character, dot or colon, so only standalone
        // keys count.
        Matcher key = Pattern.compile("(?<![\\w.:])ixvaria\\.[a-z_.]+").matcher(out);
        // The supplier builds the message only on failure, with the key found and the whole
        // output.
        assertFalse(key.find(), () -> "raw key " + key.group() + " in:\n" + out);
    }
}
