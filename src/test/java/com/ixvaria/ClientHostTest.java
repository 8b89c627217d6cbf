package com.ixvaria;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.ixvaria.client.ClientSettings;

/**
 * A stand-in server and client. The tests of a class share one JVM, so one game client, which keeps what a player's
 * game keeps from server to server: the local options and the page each screen last showed. Each test starts and ends
 * as a new game start does for the options (ixvaria/settings.json, read at their first use in a game, from the
 * test's own fresh game folder), and leaves the country screen on its first page.
 */
abstract class ClientHostTest extends HostTest {

    @BeforeEach
    @AfterEach
    void newGameStart() throws ReflectiveOperationException {
        Field values = ClientSettings.class.getDeclaredField("values");
        values.setAccessible(true);
        values.set(null, null);
    }

    /** Overview with a country, Create without. */
    @AfterEach
    void backToTheFirstPage() {
        run("close", "key N", "click Overview", "click Create", "close");
    }
}
