// Stand-in for BlueMap's de.bluecolored.bluemap.api.markers.MarkerSet: a named, toggleable group
// of markers (keyed by id) shown on a map.
package de.bluecolored.bluemap.api.markers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Has no public constructor, default-hidden flag, sorting or setters here, unlike BlueMap's
 * MarkerSet, so label and toggleable stay as built.
 */
public class MarkerSet {
    private final String label;
    private final boolean toggleable;
    private final Map<String, Marker> markers = new LinkedHashMap<>();

    private MarkerSet(String label, boolean toggleable) {
        this.label = label;
        this.toggleable = toggleable;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getLabel() {
        return label;
    }

    public boolean isToggleable() {
        return toggleable;
    }

    public Map<String, Marker> getMarkers() {
        return markers;
    }

    public void put(String id, Marker marker) {
        markers.put(id, marker);
    }

    @Override
    public String toString() {
        return "MarkerSet[label=" + label + ", toggleable=" + toggleable + ", " + markers.size() + " markers]";
    }

    public static class Builder {
        private String label;
        private boolean toggleable = true;

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder toggleable(boolean toggleable) {
            this.toggleable = toggleable;
            return this;
        }

        public MarkerSet build() {
            if (label == null) {
                throw new IllegalStateException("MarkerSet needs a label");
            }
            return new MarkerSet(label, toggleable);
        }
    }
}
