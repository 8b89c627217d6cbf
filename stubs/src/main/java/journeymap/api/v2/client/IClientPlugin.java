// Stand-in for JourneyMap's journeymap.api.v2.client.IClientPlugin: a mod's plugin, handed the API at start.
package journeymap.api.v2.client;

public interface IClientPlugin {
    void initialize(IClientAPI api);

    String getModId();
}
