// Stand-in for BlueMap's de.bluecolored.bluemap.api.BlueMapWorld: one world with its map.
package de.bluecolored.bluemap.api;

import java.util.Collection;
import java.util.List;

public final class BlueMapWorld {
    private final String id;
    private final List<BlueMapMap> maps;

    BlueMapWorld(String id) {
        this.id = id;
        // Always one map here, named after the part of the id past its colon; BlueMap gives a
        // world its configured maps.
        this.maps = List.of(new BlueMapMap(id.substring(id.indexOf(':') + 1), this));
    }

    public String getId() {
        return id;
    }

    public Collection<BlueMapMap> getMaps() {
        return maps;
    }

    @Override
    public String toString() {
        return "BlueMapWorld[" + id + "]";
    }
}
