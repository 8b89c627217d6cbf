/*
 * Drives a scripted server through run, whose lines are host steps such as join, goto, save and
 * restart, or a player or the console followed by a command. The tests then check the printed
 * transcript, saved files and country state. They cover admin tools acting on countries, the op
 * and console rule, range errors, the moderation log across a restart, the world id file, logo
 * checks on reload, and the Discord webhook posting only once it is set. serverLog adds System.err
 * to run's output so tests can read server log lines.
 */
package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixvaria.admin.WorldId;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** /territoriaadmin (J30) and the server's own admin jobs (J33), started as an admin starts them. */
class AdminJobsTest extends RulesHostTest {

    /**
     * Reads the country from the server's data on each call rather than holding a Country, so each
     * assertion sees the state after the latest run.
     */
    private Country rome() {
        return CountryData.get(host.server()).byName("Rome");
    }

    @Test
    void adminToolsActOnAnyCountry() {
        // Root's claim at block 40 is chunk x 2 (40 / 16), giving Rome 2 chunks, and unclaim
        // brings it back to 1. The tp from 900 then lands Root at chunk x 0, in the land Rome
        // still holds.
        String out = run("join Alice", "join Root op", "Alice /country create Rome", "Alice /country claim",
                "Root /territoriaadmin setbalance Rome 500", "Root /territoriaadmin setlevel Rome 3",
                "Root goto 40 64 40", "Root /territoriaadmin claim Rome", "Alice /country info",
                "Root /territoriaadmin unclaim", "Alice /country info",
                "Root goto 900 64 900", "Root /territoriaadmin tp Rome");
        assertHas(out, "[Root] Bank balance of Rome set to 500.");
        assertEquals(500, rome().balance());
        assertHas(out, "[Root] Rome is now level 3.");
        assertEquals(3, rome().level());
        assertHas(out, "[Root] Chunk claimed for Rome.");
        assertHas(out, "[Alice] Rome: led by Alice, 1 members, 2 chunks.");
        assertHas(out, "[Root] Chunk released.");
        assertHas(out, "[Alice] Rome: led by Alice, 1 members, 1 chunks.");
        assertHas(out, "[Root] Teleported to Rome.");
        assertEquals(0, host.player("Root").chunkPosition().x);
        out = run("Root /territoriaadmin delete Rome", "Alice /country info");
        assertHas(out, "[Root] The country Rome has been disbanded.");
        assertHas(out, "[Alice] You are not in a country.");
    }

    @Test
    void adminEndsWarsAndBypassesProtection() {
        // The first break in Rome's land is cancelled and the second passes with bypass on.
        // Toggling bypass again makes the break at 4 63 4 fail, so the second command turns bypass
        // off rather than leaving it on.
        String out = run("join Alice", "join Bob", "join Root op", "Alice /country create Rome",
                "Alice /country claim", "Bob /country create Carthage", "Bob /country enemy Rome",
                "Bob /country war Rome", "Root /territoriaadmin endwar Rome",
                "Root break 3 63 3", "Root /territoriaadmin bypass", "Root break 3 63 3",
                "Root /territoriaadmin bypass", "Root break 4 63 4");
        assertHas(out, "[Root] All wars of Rome have been ended.");
        assertHas(out, "[Alice] The war between Carthage and Rome was ended by an admin.");
        assertHas(out, "[host] Root could not break minecraft:grass_block at 3 63 3 (cancelled)");
        assertHas(out, "[Root] Protection bypass on");
        assertHas(out, "[host] Root broke minecraft:grass_block at 3 63 3");
        assertHas(out, "[Root] Protection bypass off.");
        assertHas(out, "[host] Root could not break minecraft:grass_block at 4 63 4 (cancelled)");
    }

    @Test
    void adminCommandNeedsOpsOrTheConsole() {
        // Alice is not an op, so the command is unknown to her. The console may set a balance, but
        // unclaim from the console gets the player-required error.
        String out = run("join Alice", "Alice /country create Rome", "Alice /territoriaadmin setbalance Rome 9",
                "console /territoriaadmin setbalance Rome 7", "console /territoriaadmin unclaim");
        assertHas(out, "[Alice] Unknown or incomplete command");
        assertHas(out, "[console] Bank balance of Rome set to 7.");
        assertEquals(7, rome().balance());
        assertHas(out, "[console] A player is required to run this command here");
    }

    @Test
    void adminMistakesAreRefused() {
        // The level above 5 and the negative balance fail in argument parsing. The missing country
        // and the land-less tp fail in the command itself, since Rome was never claimed. No
        // refused command is written to the moderation log.
        String out = run("join Root op", "Root /country create Rome", "Root /territoriaadmin setlevel Rome 6",
                "Root /territoriaadmin setbalance Rome -1", "Root /territoriaadmin delete Atlantis",
                "Root /territoriaadmin tp Rome", "Root /territoriaadmin logs");
        assertHas(out, "[Root] Integer must not be more than 5, found 6");
        assertHas(out, "[Root] Long must not be less than 0, found -1");
        assertHas(out, "[Root] There is no country named Atlantis.");
        assertHas(out, "[Root] Rome has no land in this dimension.");
        assertLacks(out, "ran /territoriaadmin");
        assertEquals(0, rome().level());
    }

    @Test
    void moderationLogKeepsAdminActions() throws Exception {
        // The restart between the action and logs shows that the entry survives in the world's
        // moderation.log, which is also read back directly.
        String out = run("join Root op", "Root /country create Rome", "Root /territoriaadmin setbalance Rome 5",
                "restart", "Root /territoriaadmin logs");
        assertHas(out, "[Root] Moderation log, page 1 of 1");
        assertHas(out, "] Root ran /territoriaadmin setbalance Rome 5");
        assertHas(Files.readString(dir.resolve("world/ixvaria/moderation.log")),
                "] Root ran /territoriaadmin setbalance Rome 5");
    }

    @Test
    void worldIdIsSavedAndKeptAcrossRestarts() throws Exception {
        // The id is written on the first save. A restart followed by another save must leave the
        // file identical, so the id is read back rather than made anew.
        run("join Alice", "save");
        Path saved = dir.resolve("world/data/ixvaria_world.snbt");
        String before = Files.readString(saved);
        run("restart", "save");
        assertHas(before, WorldId.get(host.server()));
        assertEquals(before, Files.readString(saved));
    }

    @Test
    void serverLogoIsReadOnReloadAndBadFilesRefused() throws Exception {
        Path logo = dir.resolve("config/ixvaria/logo.png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
        // Text content fails the format check before any size check.
        Files.writeString(logo, "GIF89a");
        String log = serverLog("console /territoriaadmin reload");
        assertHas(log, "logo.png is not a PNG, ignored");
        // Padding the array named png with zeros to 300,000 bytes exceeds the limit, since 256 KB
        // is 262,144 bytes.
        Files.write(logo, java.util.Arrays.copyOf(png, 300_000));
        assertHas(serverLog("console /territoriaadmin reload"), "logo.png is over 256 KB, ignored");
        Files.write(logo, png);
        // The restart in the same capture logs the logo path at startup. The absence of any
        // ignored line shows that both this reload and the startup accepted the file.
        log = serverLog("console /territoriaadmin reload", "restart");
        assertHas(log, "[console] Server rules and logo reloaded.");
        assertLacks(log, "ignored");
        assertHas(log, "logo=config/ixvaria/logo.png");
    }

    /** What the lines printed, with the server's log (what an admin reads on the server console). */
    private String serverLog(String... lines) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on, so each log line is in the buffer before it is read.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            return run(lines) + log.toString(StandardCharsets.UTF_8);
        } finally {
            // Restoring the stream in finally keeps a failing run from leaving later output going
            // into this buffer.
            System.setErr(err);
        }
    }

    @Test
    void discordWebhookGetsCountryNewsOnlyWhenSet() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Binding port 0 lets the system pick a free port. The handler records each request body
        // and answers 204 with -1, so no response body is sent.
        HttpServer discord = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        discord.createContext("/hook", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        discord.start();
        try {
            // Rome is founded while the webhook is still blank, so only Carthage's founding should
            // be posted.
            run("join Alice", "join Bob", "Alice /country create Rome");
            configure("{\"discord_webhook\": \"http://127.0.0.1:" + discord.getAddress().getPort() + "/hook\"}");
            run("Bob /country create Carthage");
            // Posting is asynchronous, so the test waits up to 10 seconds for the body to arrive.
            String post = posts.poll(10, TimeUnit.SECONDS);
            assertNotNull(post, "nothing was posted to the webhook");
            assertHas(post, "\"content\":\":flag_white: **Bob** founded the country **Carthage**\"");
            // The half-second wait checks that no second post follows, such as a late one for
            // Rome.
            assertNull(posts.poll(500, TimeUnit.MILLISECONDS), "posted while the webhook was blank");
        } finally {
            discord.stop(0);
        }
    }
}
