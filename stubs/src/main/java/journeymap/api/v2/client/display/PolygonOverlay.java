// Stand-in for JourneyMap's journeymap.api.v2.client.display.PolygonOverlay: a filled area on the map of one
// dimension, with a title and group.
package journeymap.api.v2.client.display;

import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class PolygonOverlay extends Displayable {
    private final ResourceKey<Level> dimension;
    private final ShapeProperties shapeProperties;
    private final MapPolygon outerArea;
    private String title = "";
    private String overlayGroupName = "";

    public PolygonOverlay(String modId, ResourceKey<Level> dimension, ShapeProperties shapeProperties, MapPolygon outerArea) {
        super(modId, DisplayType.Polygon);
        this.dimension = dimension;
        this.shapeProperties = shapeProperties;
        this.outerArea = outerArea;
    }

    public PolygonOverlay setTitle(String title) {
        this.title = title;
        return this;
    }

    public PolygonOverlay setOverlayGroupName(String overlayGroupName) {
        this.overlayGroupName = overlayGroupName;
        return this;
    }

    @Override
    public String toString() {
        return "polygon '" + title + "' (" + getModId() + ", group " + overlayGroupName + ") in "
                + dimension.location() + ": " + outerArea + ", " + shapeProperties;
    }
}
