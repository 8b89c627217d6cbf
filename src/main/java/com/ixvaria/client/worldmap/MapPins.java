/*
 * Builds a fresh list, on each call, of the pins a map should show in the player's current
 * dimension. It adds capitals from the known nations first, then the open country's markers from
 * its details, then personal markers from MarkerStore. A pin gets a delete action only when the
 * player may remove it: their own country's capital needs the capital permission, country markers
 * need the markers permission, and personal markers are always deletable.
 */
package com.ixvaria.client.worldmap;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.country.CountryMarker;
import com.ixvaria.country.MarkerSymbol;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Collects the pins the maps draw: nation capitals, the open country's flags, and the
 * player's personal markers.
 */
public final class MapPins {

    /**
     * One thing on the map. {@code onDelete} is present only when the local player is
     * allowed to take it away.
     */
    public record Pin(int x, int z, MarkerSymbol symbol, int color, float scale,
                      Component label, @Nullable Runnable onDelete) {
        @Nullable
        public Runnable onDelete() {
            return onDelete;
        }
    }

    private MapPins() {}

    /** Everything visible in the player's current dimension, in draw order. */
    public static List<Pin> current() {
        Minecraft mc = Minecraft.getInstance();
        // With no level loaded there is no dimension to match, so nothing is shown.
        if (mc.level == null) return List.of();
        String dimension = mc.level.dimension().location().toString();
        CountryDetails details = ClientMenuState.details();
        List<Pin> pins = new ArrayList<>();

        for (CountryInfo country : ClientNations.countries()) {
            CountryMarker capital = country.capital();
            if (capital == null || !capital.dimension().equals(dimension)) continue;
            // Other nations' capitals, or the player's own capital without the capital permission,
            // get a null delete action.
            boolean mine = details != null && details.id().equals(country.id())
                    && details.can(Permission.CAPITAL);
            pins.add(new Pin(capital.x(), capital.z(), MarkerSymbol.STAR, MarkerIcon.CAPITAL, 1.25F,
                    Component.translatable("ixvaria.map.capital_of", country.name()),
                    mine ? () -> ClientActions.send(MenuAction.REMOVE_CAPITAL) : null));
        }

        if (details != null) {
            boolean canDelete = details.can(Permission.MARKERS);
            // The loop runs over the full list, so index is the marker's position among all the
            // country's markers, not among those in this dimension. That full-list position is
            // what REMOVE_MARKER is sent.
            for (int i = 0; i < details.markers().size(); i++) {
                CountryMarker marker = details.markers().get(i);
                if (!marker.dimension().equals(dimension)) continue;
                int index = i;
                // The alpha byte is forced on so the country colour draws opaque, matching the
                // preview in MarkerDialog.
                pins.add(new Pin(marker.x(), marker.z(), marker.symbol(),
                        0xFF000000 | details.color(), 1f, Component.literal(marker.name()),
                        canDelete ? () -> ClientActions.send(MenuAction.REMOVE_MARKER, index) : null));
            }
        }

        for (Marker marker : MarkerStore.inCurrentDimension()) {
            pins.add(new Pin(marker.x(), marker.z(), marker.icon(), MarkerIcon.PERSONAL, 1f,
                    Component.literal(marker.name()), () -> MarkerStore.remove(marker)));
        }
        return pins;
    }
}
