// Stand-in for BlueMap's de.bluecolored.bluemap.api.markers.ObjectMarker: a marker with an HTML
// detail text shown when it is clicked.
package de.bluecolored.bluemap.api.markers;

public abstract class ObjectMarker extends Marker {
    private final String detail;

    protected ObjectMarker(String label, String detail) {
        super(label);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public abstract static class Builder<T extends ObjectMarker, B extends Builder<T, B>> extends Marker.Builder<T, B> {
        protected String detail;

        public B detail(String detail) {
            this.detail = detail;
            return self();
        }
    }
}
