// Stand-in for BlueMap's de.bluecolored.bluemap.api.markers.ShapeMarker: a flat polygon at a
// height, with line and fill colours; keeps everything it is given so the host can print it.
package de.bluecolored.bluemap.api.markers;

import de.bluecolored.bluemap.api.math.Color;
import de.bluecolored.bluemap.api.math.Shape;

/**
 * Has no holes, position or setters here; BlueMap's ShapeMarker can cut holes out of the shape,
 * places itself at the shape's centre and can be changed after it is built.
 */
public class ShapeMarker extends ObjectMarker {
    private final Shape shape;
    private final float shapeY;
    private final Color lineColor;
    private final Color fillColor;
    private final int lineWidth;
    private final boolean depthTest;

    private ShapeMarker(Builder b) {
        super(b.label, b.detail);
        this.shape = b.shape;
        this.shapeY = b.shapeY;
        this.lineColor = b.lineColor;
        this.fillColor = b.fillColor;
        this.lineWidth = b.lineWidth;
        this.depthTest = b.depthTest;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Shape getShape() {
        return shape;
    }

    public float getShapeY() {
        return shapeY;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public boolean isDepthTestEnabled() {
        return depthTest;
    }

    @Override
    public String toString() {
        return "ShapeMarker[label=" + getLabel() + ", shape=" + shape + " y=" + shapeY + ", line=" + lineColor
                + " width " + lineWidth + ", fill=" + fillColor + ", depthTest=" + depthTest
                + ", detail=" + getDetail() + "]";
    }

    public static class Builder extends ObjectMarker.Builder<ShapeMarker, Builder> {
        private Shape shape;
        private float shapeY;
        private Color lineColor;
        private Color fillColor;
        private int lineWidth = 2;
        private boolean depthTest = true;

        public Builder shape(Shape shape, float y) {
            this.shape = shape;
            this.shapeY = y;
            return this;
        }

        public Builder lineColor(Color color) {
            this.lineColor = color;
            return this;
        }

        public Builder fillColor(Color color) {
            this.fillColor = color;
            return this;
        }

        public Builder lineWidth(int width) {
            this.lineWidth = width;
            return this;
        }

        public Builder depthTestEnabled(boolean enabled) {
            this.depthTest = enabled;
            return this;
        }

        @Override
        public ShapeMarker build() {
            if (label == null || shape == null) {
                throw new IllegalStateException("ShapeMarker needs a label and a shape");
            }
            return new ShapeMarker(this);
        }
    }
}
