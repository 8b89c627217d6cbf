// Stand-in for BlueMap's de.bluecolored.bluemap.api.markers.Marker: a labelled thing on a map.
package de.bluecolored.bluemap.api.markers;

/**
 * Holds only a label here; BlueMap's Marker also has a position and setters.
 */
public abstract class Marker {
    private final String label;

    protected Marker(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public abstract static class Builder<T extends Marker, B extends Builder<T, B>> {
        protected String label;

        public B label(String label) {
            this.label = label;
            return self();
        }

        public abstract T build();

        @SuppressWarnings("unchecked")
        protected B self() {
            return (B) this;
        }
    }
}
