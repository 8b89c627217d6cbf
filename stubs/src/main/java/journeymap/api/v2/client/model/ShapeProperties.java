// Stand-in for JourneyMap's journeymap.api.v2.client.model.ShapeProperties: fill and stroke of a shape.
package journeymap.api.v2.client.model;

import java.util.Locale;

public class ShapeProperties {
    private int fillColor = 0x000000;
    private float fillOpacity = 0.5F;
    private int strokeColor = 0xFFFFFF;
    private float strokeOpacity = 1.0F;
    private float strokeWidth = 2.0F;

    public ShapeProperties setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public ShapeProperties setFillOpacity(float fillOpacity) {
        this.fillOpacity = fillOpacity;
        return this;
    }

    public ShapeProperties setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public ShapeProperties setStrokeOpacity(float strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
        return this;
    }

    public ShapeProperties setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "fill #%06X %.2f, stroke #%06X %.2f width %.1f",
                fillColor & 0xFFFFFF, fillOpacity, strokeColor & 0xFFFFFF, strokeOpacity, strokeWidth);
    }
}
