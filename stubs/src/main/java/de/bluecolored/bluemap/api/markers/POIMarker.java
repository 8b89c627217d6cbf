// Stand-in for BlueMap's de.bluecolored.bluemap.api.markers.POIMarker: a point of interest (an
// icon at a position); keeps what it is given so the host can print it.
package de.bluecolored.bluemap.api.markers;

/**
 * Keeps only label, detail and position here; BlueMap's POIMarker also has an icon with an anchor.
 */
public class POIMarker extends ObjectMarker {
    private final double x;
    private final double y;
    private final double z;

    private POIMarker(Builder b) {
        super(b.label, b.detail);
        this.x = b.x;
        this.y = b.y;
        this.z = b.z;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "POIMarker[label=" + getLabel() + ", position=(" + x + ", " + y + ", " + z + "), detail=" + getDetail() + "]";
    }

    public static class Builder extends ObjectMarker.Builder<POIMarker, Builder> {
        private Double x;
        private double y;
        private double z;

        public Builder position(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public POIMarker build() {
            if (label == null || x == null) {
                throw new IllegalStateException("POIMarker needs a label and a position");
            }
            return new POIMarker(this);
        }
    }
}
