// Stand-in for BlueMap's de.bluecolored.bluemap.api.BlueMapMap: a web map and the marker sets
// shown on it (a live map the mod puts into and removes from).
package de.bluecolored.bluemap.api;

import de.bluecolored.bluemap.api.markers.MarkerSet;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BlueMapMap {
    private final String id;
    private final BlueMapWorld world;
    private final Map<String, MarkerSet> markerSets = new LinkedHashMap<>();

    BlueMapMap(String id, BlueMapWorld world) {
        this.id = id;
        this.world = world;
    }

    public String getId() {
        return id;
    }

    public BlueMapWorld getWorld() {
        return world;
    }

    public Map<String, MarkerSet> getMarkerSets() {
        return markerSets;
    }

    @Override
    public String toString() {
        return "BlueMapMap[" + id + ", marker sets " + markerSets.keySet() + "]";
    }
}
