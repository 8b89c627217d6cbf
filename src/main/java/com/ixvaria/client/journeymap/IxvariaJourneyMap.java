package com.ixvaria.client.journeymap;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.common.JourneyMapPlugin;

/**
 * JourneyMap plugin entry point: hands the claim overlay's tick to
 * {@link JourneyMapHook}.
 */
@JourneyMapPlugin(apiVersion = "2.0.0")
public class IxvariaJourneyMap implements IClientPlugin {

    public String getModId() {
        // The same id the overlays use for removeAll, playerAccepts and PolygonOverlay.
        return "ixvaria";
    }

    @Override
    public void initialize(IClientAPI api) {
        // Each initialize creates a fresh overlay, which the hook then ticks.
        JourneyMapClaims claims = new JourneyMapClaims(api);
        JourneyMapHook.install(claims::tick);
    }
}
