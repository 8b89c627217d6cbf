package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvaria.admin.WorldId;
import com.ixvaria.client.map.MapRegions;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The client's map cache (J44) and the JourneyMap overlay of claims (J45). */
class MapJobsTest extends HostTest {

    @Test
    void terrainIsSampledSavedPerWorldAndDimensionAndReadBack() {
        // The nether's regions are saved on the way back to the overworld, the far overworld ones when Alice leaves.
        run("join Alice client", "Alice goto 8 64 8 nether", "tick 20", "Alice goto 600 64 8 overworld", "tick 20",
                "Alice goto 8 64 8", "quit Alice");
        Path maps = dir.resolve("client/ixvaria/maps/id_" + WorldId.get(host.server()));
        assertTrue(Files.isRegularFile(maps.resolve("minecraft_overworld/r.2.0.bin")));
        assertTrue(Files.isRegularFile(maps.resolve("minecraft_the_nether/r.0.0.bin")));
        // Back at the origin after a restart, the far region is known from its file alone once the map draws it.
        run("restart", "join Alice client");
        MapRegions.texture(2, 0);
        assertTrue(MapRegions.isKnown(37, 0));
    }

    @Test
    void claimsShowOnJourneyMapAfterItsInterval() {
        host.stop();
        host = new Host(dir).withMod("journeymap");
        host.start();
        String polygon = "[journeymap] polygon 'Rome' (ixvaria, group Ixvaria) in minecraft:overworld: ";
        String out = run("join Alice client", "Alice /country create Rome", "Alice /country claim", "tick 40", "world");
        assertHas(out, polygon + "(0 64 16) (16 64 16) (16 64 0) (0 64 0)");
        // A new claim shows once the 40 ticks since the last rebuild have run out, merged into one row.
        out = run("Alice goto 20 64 4", "Alice /country claim", "world");
        assertLacks(out, "(32 64 16)");
        assertHas(run("tick 40", "world"), polygon + "(0 64 16) (32 64 16) (32 64 0) (0 64 0)");
    }
}
