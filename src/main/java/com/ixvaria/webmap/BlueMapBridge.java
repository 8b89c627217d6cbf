/*
 * Publishes country territories to the BlueMap web map. start registers callbacks that store or
 * clear the live API handle. refresh reads that handle once, builds one marker set per world
 * BlueMap knows, and installs that set on each of the world's maps, or removes it when disabled.
 * markers groups claims by owner and chunk row, merges runs of adjacent chunks into rectangles,
 * and adds capital stars. Country names are HTML-escaped before they go into marker detail.
 */
package com.ixvaria.webmap;

import com.ixvaria.country.ClaimData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryMarker;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.markers.MarkerSet;
import de.bluecolored.bluemap.api.markers.POIMarker;
import de.bluecolored.bluemap.api.markers.ShapeMarker;
import de.bluecolored.bluemap.api.math.Color;
import de.bluecolored.bluemap.api.math.Shape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Bridge to BlueMap's live API. The API handle is held only while BlueMap is enabled. Builds one
 * marker set of territory rectangles plus capital stars, and installs it on every map.
 */
final class BlueMapBridge {

    private static final String SET_ID = "ixvaria";
    private static final float LAND_Y = 64.0F;

    /**
     * Volatile so a handle written by the enable or disable callback is visible to refresh on
     * whichever thread calls it.
     */
    private static volatile BlueMapAPI api;

    private BlueMapBridge() {
    }

    static void start() {
        BlueMapAPI.onEnable(enabled -> api = enabled);
        BlueMapAPI.onDisable(disabled -> api = null);
    }

    /** Rebuild the territory marker set for every loaded world, or remove it when disabled. */
    static void refresh(MinecraftServer server, boolean enabled) {
        // Read once into a local so a disable arriving mid-loop cannot null the handle between the
        // check and its use.
        BlueMapAPI current = api;
        if (current == null) {
            return;
        }
        for (ServerLevel level : server.getAllLevels()) {
            current.getWorld(level).ifPresent(world -> {
                // Built once per world and shared by all of that world's maps; null means every
                // map drops the set instead.
                MarkerSet set = enabled ? markers(server, level) : null;
                for (BlueMapMap map : world.getMaps()) {
                    if (set == null) {
                        map.getMarkerSets().remove(SET_ID);
                    } else {
                        map.getMarkerSets().put(SET_ID, set);
                    }
                }
            });
        }
    }

    private static MarkerSet markers(MinecraftServer server, ServerLevel level) {
        MarkerSet set = MarkerSet.builder().label("Countries").toggleable(true).build();
        CountryData countries = CountryData.get(server);

        // Group this dimension's claims by owner, then by row (chunk z), merging contiguous runs
        // of chunks into one rectangle each.
        String dimension = level.dimension().location().toString();
        Map<UUID, Map<Integer, List<Integer>>> rows = new HashMap<>();
        // Claim keys are packed chunk longs, decoded with ChunkPos.getX and getZ into row z and
        // column x.
        ClaimData.get(level).all().forEach((chunk, owner) ->
                rows.computeIfAbsent(owner, k -> new HashMap<>())
                        .computeIfAbsent(ChunkPos.getZ(chunk), k -> new ArrayList<>())
                        .add(ChunkPos.getX(chunk)));

        rows.forEach((owner, byRow) -> {
            Country ownerCountry = countries.get(owner);
            // Claims whose owner has no matching country draw nothing.
            if (ownerCountry == null) {
                return;
            }
            // The mask drops any alpha byte, so 0xFF336699 becomes 0x336699; lines are 90% opaque
            // and fills 30%.
            Color line = new Color(ownerCountry.color() & 0xFFFFFF, 0.9F);
            Color fill = new Color(ownerCountry.color() & 0xFFFFFF, 0.30F);
            // A one-element array lets the lambda bump a counter that runs across all of one
            // owner's rows, keeping marker keys distinct per owner.
            int[] index = {0};
            byRow.forEach((z, xs) -> {
                xs.sort(Integer::compare);
                int start = xs.get(0);
                // Looping to i == size flushes the last run: xs [3,4,5,8] emits 3..5 at i=3, then
                // 8..8 at i=4.
                for (int i = 1; i <= xs.size(); i++) {
                    if (i < xs.size() && xs.get(i) == xs.get(i - 1) + 1) {
                        continue;
                    }
                    int end = xs.get(i - 1);
                    // Chunks become block edges, so run 3..5 at z=2 spans x 48 to 96 and z 32 to
                    // 48, drawn flat at LAND_Y.
                    ShapeMarker marker = ShapeMarker.builder()
                            .label(ownerCountry.name())
                            .shape(Shape.createRect(start * 16.0, z * 16.0, (end + 1) * 16.0, (z + 1) * 16.0), LAND_Y)
                            .lineColor(line)
                            .fillColor(fill)
                            .lineWidth(1)
                            .depthTestEnabled(false)
                            .detail(escapeHtml(ownerCountry.name()))
                            .build();
                    set.put(owner + "-" + index[0]++, marker);
                    // Starts the next run; after the final run start is left unchanged and never
                    // read again.
                    start = i < xs.size() ? xs.get(i) : start;
                }
            });
        });

        // One star marker per capital in this world.
        for (Country country : countries.all()) {
            CountryMarker capital = country.capital();
            // Matches the capital's stored dimension against this level's dimension id string.
            if (capital != null && capital.dimension().equals(dimension)) {
                // Adding 0.5 centers the star on its block.
                set.put(country.id() + "-capital", POIMarker.builder()
                        .label("★ " + country.name())
                        .position(capital.x() + 0.5, 65.0, capital.z() + 0.5)
                        .detail("★ " + escapeHtml(country.name()))
                        .build());
            }
        }
        return set;
    }

    /**
     * Null gives an empty string; the five HTML-special characters are escaped, so "A&B" becomes
     * "A&amp;B".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&' -> out.append("&amp;");
                case '<' -> out.append("&lt;");
                case '>' -> out.append("&gt;");
                case '"' -> out.append("&quot;");
                case '\'' -> out.append("&#39;");
                default -> out.append(c);
            }
        }
        return out.toString();
    }
}
