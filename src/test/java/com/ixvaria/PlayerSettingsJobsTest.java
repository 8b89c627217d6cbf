package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The player settings screen (J40), reached from the hub rail at the stand-in client. */
class PlayerSettingsJobsTest extends ClientHostTest {

    @Test
    void localOptionIsSavedAndReadBackAtTheNextStart() throws Exception {
        run("join Alice client");
        assertHas(run("hud"), "[x=469] 180°");
        run("key N", "click ⚙", "click Show compass", "close");
        // Turning the compass off is already written to settings.json by the time the screen is
        // closed.
        assertTrue(Files.readString(dir.resolve("client/ixvaria/settings.json")).contains("\"showCompass\": false"));
        // After the new start the saved setting is read back, so the heading is gone while the
        // land name still shows.
        newGameStart();
        String hud = run("hud");
        assertLacks(hud, "180°");
        assertHas(hud, "[x=9] Wilderness");
    }

    @Test
    void chatAndSidebarTogglesReachTheServer() {
        run("join Alice client", "Alice /country create Avalon", "key N", "click ⚙");
        // The two toggles act on the server: Alice's chat goes to her country, and the sidebar
        // objective is shown with feedback on screen.
        String out = run("click Country chat mode", "click Country sidebar", "Alice chat hello", "screen");
        assertHas(out, "[Alice] [Avalon] Alice: hello");
        assertHas(out, "[Alice packet] display sidebar ixvaria_info");
        assertHas(out, "[x=794] Country sidebar shown.");
    }
}
