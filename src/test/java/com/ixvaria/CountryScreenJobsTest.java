package com.ixvaria;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The country screen's tabs (J37), used as the player at the stand-in client uses them: key N, clicks, typing. */
class CountryScreenJobsTest extends ClientHostTest {

    /** Alice (at the client) leads Avalon on chunk 0,0 and has the country screen open; Bob is online. */
    private void avalonOpen() {
        run("join Alice client", "join Bob", "Alice /country create Avalon", "Alice /country claim", "key N");
    }

    /** Bob leads Gaul on chunk 18,18. */
    private void gaul() {
        run("Bob goto 300 64 300", "Bob /country create Gaul", "Bob /country claim");
    }

    @Test
    void overviewFollowsTheServerWhileOpen() {
        avalonOpen();
        String out = run("click Overview", "Alice /country invite Bob", "Bob /country join Avalon",
                "console /territoriaadmin setbalance Avalon 250", "screen");
        assertHas(out, "[x=312] 2 / 2  [x=536] 250 Emerald");
        assertHas(out, "[x=621] Bob  [x=896] Member");
    }

    @Test
    void membersTabInvitesAPlayer() {
        avalonOpen();
        String out = run("click Members", "click Invitations", "click Player name", "type Bob", "click Invite",
                "screen");
        assertHas(out, "[Bob] Alice invited you to join Avalon.");
        assertHas(out, "PENDING INVITATIONS");
        assertHas(out, "[x=62] Bob");
        assertLacks(out, "No pending invitations.");
    }

    @Test
    void diplomacyTabProposesAnAlliance() {
        avalonOpen();
        gaul();
        String out = run("click Diplomacy", "click Ally", "screen");
        assertHas(out, "[Bob] Avalon proposes an alliance. Accept it with /country ally Avalon.");
        assertHas(out, "[x=84] Gaul  [x=120] ALLIANCE PROPOSED");
        assertHas(out, "[x=794] Alliance proposed to");
    }

    @Test
    void researchTabLevelsUpOnceTheConditionsAreMet() {
        avalonOpen();
        // Not yet two members, five chunks and 100 in the bank: the button does nothing.
        String early = run("click Research", "click Research level 1", "screen");
        assertHas(early, "[x=62] ✖  [x=74] Members: 1 / 2");
        assertLacks(early, "reached level");
        run("Alice /country invite Bob", "Bob /country join Avalon", "console /territoriaadmin setbalance Avalon 100");
        for (int x = 16; x <= 64; x += 16) {
            run("Alice goto " + x + " 64 0", "Alice /country claim");
        }
        String out = run("click Research level 1", "screen");
        assertHas(out, "[Alice] Avalon has reached level 1!");
        assertHas(out, "[x=62] 0  [x=234] ✔  [x=406] 2");
        assertHas(out, "Next: level 2");
        assertHas(out, "[x=62] ✖  [x=74] Bank: 0 / 200 Emerald");
    }

    @Test
    void territoryTabReleasesAChunkByRightClick() {
        avalonOpen();
        // The map is centred on Alice at 0.5 0.5, three pixels a block: chunk 0,0 lies right and below the centre.
        String out = run("click Territory", "click Recenter", "clickat 400 285 1", "screen");
        assertHas(out, "[Alice payload] ixvaria:claims");
        assertHas(out, "[x=598] 0 chunks");
        assertHas(out, "(tooltip) Wilderness");
    }

    @Test
    void plotEditorOffersTheSelectionForRent() {
        avalonOpen();
        run("close", "Alice /country plot wand", "Alice hold ixvaria:plot_wand", "Alice break 2 63 2",
                "Alice use 6 63 6", "key N");
        String editor = run("click Territory", "click New plot", "screen");
        assertHas(editor, "[client] screen New plot (PlotEditorScreen)");
        assertHas(editor, "Area: 5 × 1 × 5");
        String out = run("click Plot name", "type Shop", "click 0", "key DELETE", "type 5", "click Create plot",
                "screen");
        assertHas(out, "[client] screen Country (CountryScreen)");
        assertHas(out, "Plots (1)");
        assertHas(out, "5 × 1 × 5 · 5 Emerald / 7 days");
        assertHas(out, "Free to rent");
    }

    @Test
    void rentalsTabListsPlotsAndRentsOne() {
        run("join Alice", "join Bob client", "Alice /country create Avalon", "Alice /country claim",
                "Alice /country plot wand", "Alice hold ixvaria:plot_wand", "Alice break 2 63 2", "Alice use 6 63 6",
                "Alice /country plot create 5 7 Shop", "Bob give emerald 5");
        String list = run("key N", "click Rentals", "click All", "screen");
        assertHas(list, "[x=84] Shop  [x=114] Avalon");
        assertHas(list, "5 Emerald / 7 days");
        String out = run("click Rent", "screen");
        assertHas(out, "Yours, 7 days left");
        assertHas(out, "[x=794] You rented Shop for 7");
    }

    @Test
    void settingsTabSavesTextsColourAndFlagAndShowsTheLog() {
        avalonOpen();
        // 60 152 is the first colour swatch (red), 512 100 the flag's top left cell.
        String out = run("click Settings", "click Tell others about your country...", "type Land of apples",
                "click Save changes", "clickat 60 152", "clickat 512 100", "click Apply", "screen");
        assertHas(out, "[x=62] Land of apples");
        assertHas(out, "Description updated.");
        assertHas(out, "Country colour changed.");
        assertHas(out, "Flag updated.");
        String log = run(scrolledToTheEnd("click View logs", "screen"));
        assertHas(log, "Country log");
        assertHas(log, "[x=512] Alice claimed chunk 0, 0  [x=890] just now");
        assertHas(log, "[x=512] Alice founded the country");
    }

    /** The settings tab's left column scrolled down to its end (the role names and the logs button), then lines. */
    private static String[] scrolledToTheEnd(String... then) {
        String[] lines = new String[12 + then.length];
        Arrays.fill(lines, 0, 12, "scroll 100 300 -1");
        System.arraycopy(then, 0, lines, 12, then.length);
        return lines;
    }

    @Test
    void createTabRefusesAnEmptyNameAndCutsALongOne() {
        run("join Alice client", "key N", "click Create");
        clearName();
        String empty = run("click Create#2", "screen");
        assertHas(empty, "[x=780] ✖");
        assertHas(empty, "[x=794] Country names must be 3");
        // The field takes 24 characters, the longest name the server allows.
        assertHas(run("click Country name", "type ABCDEFGHIJKLabcdefghijkl0123", "screen"),
                "[x=56] ABCDEFGHIJKLabcdefghijkl  [x=884] Create");
        clearName();
    }

    /** The client keeps a name typed on the Create tab (a test before may have left one): delete it. */
    private void clearName() {
        run("click Country name", "key END");
        for (int i = 0; i < 24; i++) {
            run("key BACKSPACE");
        }
    }

    @Test
    void buttonsNeedTheRolePermission() {
        run("join Alice", "join Bob client", "join Carol", "Alice /country create Avalon", "Carol goto 300 64 300",
                "Carol /country create Gaul", "Alice /country invite Bob", "Bob /country join Avalon", "key N");
        // Bob is a plain member: no inviting, no diplomacy, no settings.
        String out = run("click Members", "click Invitations", "click Player name", "type Carol", "click Invite",
                "click Diplomacy", "click Ally", "click Settings", "clickat 60 152",
                "click Tell others about your country...", "type Hi", "click Save changes", "screen");
        // The disabled buttons send nothing, so no answer comes back.
        assertLacks(out, "[Bob payload] ixvaria:feedback");
        assertLacks(out, "[Carol] Alice invited you");
        assertLacks(out, "[Carol] Avalon proposes an alliance");
        assertLacks(out, "Country colour changed.");
        assertHas(out, "[x=62] Tell others about your country...");
        assertHas(out, "Leave country");
    }

    /** Issue 4: no screen of the hub shows a raw translation key. */
    @Test
    void noScreenShowsARawTranslationKey() {
        run("join Alice op client", "key N");
        StringBuilder out = new StringBuilder(run("screen", "click Rentals", "screen", "click Create"));
        run("join Bob", "Alice /country create Avalon", "Alice /country claim", "Alice /country invite Bob",
                "Bob /country join Avalon", "Bob /country leave");
        gaul();
        run("Alice /country enemy Gaul", "Alice /country war Gaul");
        for (String tab : new String[] {"Overview", "Members", "Invitations", "Trusted", "Bank", "Research",
                "Diplomacy", "Territory", "Rentals", "Roles", "Settings"}) {
            out.append(run("click " + tab, "screen"));
        }
        // A click on Alice's row opens her profile card; a second click closes it again.
        out.append(run("click Members", "click All", "clickat 100 146", "screen", "clickat 100 146", "click Settings"));
        out.append(run(scrolledToTheEnd("click View logs", "screen", "click ⚒")));
        // The admin screen remembers its section too: Economy, the first, comes again last.
        for (String section : new String[] {"Economy", "Costs", "Countries", "Power", "Wars", "Teleport", "Server",
                "Moderation", "Logs", "Economy"}) {
            out.append(run("click " + section, "screen"));
        }
        out.append(run("click ⊕", "clickat 510 270", "screen", "click ›", "screen", "click ▾", "clickat 600 300 1",
                "screen", "click Place a marker here", "screen", "key ESCAPE", "click ♕", "clickat 240 84", "screen",
                "click ⚙", "screen"));
        assertHas(out.toString(), "[screen] Settings (PlayerSettingsScreen)");
        assertLacks(out.toString(), "ixvaria.");
    }
}
