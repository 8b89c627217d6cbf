package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** A fresh stand-in server per test, driven by console lines as a player or admin drives it. */
abstract class HostTest {
    @TempDir
    Path dir;
    Host host;

    @BeforeEach
    void startHost() {
        host = new Host(dir);
        host.start();
    }

    @AfterEach
    void stopHost() {
        host.stop();
    }

    /** Runs console lines and returns everything they printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            host.run(line).forEach(l -> out.append(l).append('\n'));
        }
        return out.toString();
    }

    static void assertHas(String out, String expected) {
        assertTrue(out.contains(expected), () -> "expected \"" + expected + "\" in:\n" + out);
    }

    static void assertLacks(String out, String unexpected) {
        assertFalse(out.contains(unexpected), () -> "did not expect \"" + unexpected + "\" in:\n" + out);
    }
}
