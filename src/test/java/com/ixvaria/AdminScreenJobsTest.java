/*
 * Drives an op with a client through the admin screen using scripted key presses and clicks. It
 * checks screen text, the saved config/ixvaria-server.json and what other players meet in game.
 * Buttons are clicked by their text, and clickat uses fixed screen coordinates where no text picks
 * the right widget.
 */
package com.ixvaria;

import static com.ixvaria.MenuJobsTest.plain;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The admin screen an op opens from the hub rail: server rules edited, validated, saved and synced. */
class AdminScreenJobsTest extends RulesHostTest {

    private String config() throws IOException {
        return Files.readString(dir.resolve("config/ixvaria-server.json"));
    }

    @Test
    void opChangesARuleThatIsSavedToConfigAndSynced() throws IOException {
        // Both + clicks touch one rule, so the screen counts a single unsaved change. After
        // saving, the reopened screen shows 2 with nothing pending, and Bob meets the new price.
        String out = run("join Root op client", "join Bob", "key N", "click ⚒", "click Costs", "click +", "click +",
                "screen");
        assertHas(out, "[client] screen Admin (AdminScreen)");
        assertHas(out, "1 unsaved changes");
        out = run("click Save", "close", "key N", "click ⚒", "screen", "Bob /country create Gaul");
        assertHas(out, "[Root payload] ixvaria:server_settings");
        assertHas(out, "Saved 1 server rules.");
        assertHas(plain(out), "↺ − 2 +");
        assertHas(out, "All changes saved");
        assertHas(config(), "\"creation_cost\": 2");
        assertHas(out, "[Bob] You need 2 Emerald for that.");
    }

    @Test
    void deleteArmedForOneCountryIsNotArmedForTheNext() {
        // Delete is armed on Gaul and then Rome is selected. The first click on Rome's delete
        // button must only arm it, and Confirm? is what deletes Rome.
        run("join Root op client", "join Bob", "join Carl", "Bob /country create Gaul", "Carl /country create Rome",
                "key N", "click ⚒", "click Moderation", "click Gaul", "click Delete", "click Rome");
        // (665, 199) is the delete button of the selected country.
        assertHas(run("clickat 665 199", "Carl /country info"), "[Carl] Rome: led by Carl, 1 members, 0 chunks.");
        assertHas(run("click Confirm?", "Carl /country info"), "[Carl] You are not in a country.");
    }

    @Test
    void badValueIsRefusedAndOnlyOpsGetTheScreen() throws IOException {
        // (660, 237) is the Chest rows field of the Countries section.
        String out = run("join Root op client", "key N", "click ⚒", "click Countries", "clickat 660 237",
                "key BACKSPACE", "type 9", "click Save", "screen", "click Discard", "screen");
        // The 9 typed into Chest rows is refused with a validation message, and Discard then drops
        // the edit, so the saved 6 stays.
        assertHas(out, "Chest rows: Enter a");
        assertHas(out, "All changes saved");
        assertHas(config(), "\"chest_rows\": 6");
        // Once Root quits, a non-op client that presses N gets no ⚒ entry.
        assertLacks(run("quit Root", "join Alice client", "key N", "screen"), "⚒");
    }
}
