package com.ixvaria;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;

/**
 * A stand-in server whose rules a test may change as an admin does: config/ixvaria-server.json, then
 * /territoriaadmin reload. The mod keeps the rules for the whole process, so each test puts the defaults back.
 */
abstract class RulesHostTest extends HostTest {

    String configure(String json) throws IOException {
        Files.writeString(dir.resolve("config/ixvaria-server.json"), json);
        return run("console /territoriaadmin reload");
    }

    @AfterEach
    void defaultRules() throws IOException {
        Files.deleteIfExists(dir.resolve("config/ixvaria-server.json"));
        Files.deleteIfExists(dir.resolve("config/ixvaria/logo.png"));
        run("console /territoriaadmin reload");
    }
}
