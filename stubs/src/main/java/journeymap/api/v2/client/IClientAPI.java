// Stand-in for JourneyMap's journeymap.api.v2.client.IClientAPI: what a plugin may show on the map.
package journeymap.api.v2.client;

import journeymap.api.v2.client.display.DisplayType;
import journeymap.api.v2.client.display.Displayable;

public interface IClientAPI {
    /** Shows (or replaces, by id) the displayable on the map. */
    void show(Displayable displayable) throws Exception;

    /** Removes everything of that kind the mod shows. */
    void removeAll(String modId, DisplayType displayType);

    /** Whether the player lets the mod show that kind of thing (JourneyMap's per-mod options). */
    boolean playerAccepts(String modId, DisplayType displayType);
}
