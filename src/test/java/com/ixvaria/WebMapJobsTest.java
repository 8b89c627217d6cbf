/*
 * Restarts the host with the bluemap mod before each test. It then reads the ixvaria marker set on
 * the first BlueMap map of the overworld once the two-minute refresh has run. Two adjacent claimed
 * chunks must appear as a single shape labelled with the country's name, while a web_map setting
 * of 0 leaves the map with no marker sets at all.
 */
package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.markers.Marker;
import de.bluecolored.bluemap.api.markers.ShapeMarker;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** BlueMap web map markers (J34): a server with BlueMap shows every country's claims on its web map. */
class WebMapJobsTest extends RulesHostTest {

    /** Two minutes of ticks: the web map's refresh interval. */
    private static final String REFRESH = "tick 2400";

    @BeforeEach
    void startWithBlueMap() {
        // The host HostTest started is stopped first, so that the new one, with bluemap added,
        // runs on the same directory.
        host.stop();
        host = new Host(dir).withMod("bluemap");
        host.start();
    }

    private BlueMapMap overworldMap() {
        return BlueMapAPI.getInstance().orElseThrow().getWorld("minecraft:overworld").orElseThrow()
                .getMaps().iterator().next();
    }

    @Test
    void claimsAppearOnTheWebMap() {
        run("join Alice", "Alice /country create Rome", "Alice /country claim", "Alice goto 20 64 4",
                "Alice /country claim", REFRESH);
        Map<String, Marker> markers = overworldMap().getMarkerSets().get("ixvaria").getMarkers();
        assertEquals(1, markers.size(), markers::toString);
        ShapeMarker land = (ShapeMarker) markers.values().iterator().next();
        assertEquals("Rome", land.getLabel());
        // Alice claims chunk 0,0 and then chunk 1,0 from x 20. The two claims merge into one x-z
        // rectangle 32 blocks by 16 rather than two markers.
        assertEquals("[(0.0, 0.0) (32.0, 0.0) (32.0, 16.0) (0.0, 16.0)]", land.getShape().toString());
    }

    @Test
    void webMapSettingOffShowsNothing() throws Exception {
        configure("{\"web_map\": 0}");
        run("join Alice", "Alice /country create Rome", "Alice /country claim", REFRESH);
        assertTrue(overworldMap().getMarkerSets().isEmpty());
    }
}
