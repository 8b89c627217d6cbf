// Stand-in for JourneyMap's journeymap.api.v2.client.display.DisplayType: the kinds of things shown on the map.
package journeymap.api.v2.client.display;

public enum DisplayType {
    Polygon
}
