package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The country jobs, started as a player starts them: console lines on the stand-in server. */
class CountryJobsTest {
    @TempDir
    Path dir;
    Host host;

    @BeforeEach
    void start() {
        host = new Host(dir);
        host.start();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            host.run(line).forEach(l -> out.append(l).append('\n'));
        }
        return out.toString();
    }

    private static void assertHas(String out, String expected) {
        assertTrue(out.contains(expected), () -> "expected \"" + expected + "\" in:\n" + out);
    }

    @Test
    void createClaimInviteJoinSurviveRestart() {
        String out = run("join Alice", "join Bob", "Alice /country create Rome", "Alice /country claim",
                "Bob /country join Rome", "Alice /country invite Bob", "Bob /country join Rome",
                "restart", "Alice /country info");
        assertHas(out, "[Alice] You founded the country Rome!");
        assertHas(out, "[Alice] Chunk claimed for Rome.");
        assertHas(out, "[Bob] You have no invitation from Rome.");
        assertHas(out, "[Bob] You joined Rome!");
        assertHas(out, "[Alice] Rome: led by Alice, 2 members, 1 chunks.");
    }
}
