/*
 * Batches sync requests made during a tick in static sets and flags, then flushes them once from
 * onTick. Callers can request a player, a country, the country list or nametags. onTick sends the
 * list and nametags if flagged, expands each requested country into its members and managers, and
 * sends one menu sync per online player. It then clears everything so the next tick starts empty.
 */
package com.ixvaria.network;

import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.Nametags;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Coalesces sync requests from a tick of mutations into at most one send per player. */
public final class SyncQueue {
    /**
     * Sets, so repeated requests for the same player or country within one tick collapse into one
     * entry.
     */
    private static final Set<UUID> PLAYERS = new HashSet<>();
    private static final Set<UUID> COUNTRIES = new HashSet<>();
    private static boolean countryList;
    private static boolean nametags;

    private SyncQueue() {
    }

    public static void player(ServerPlayer player) {
        PLAYERS.add(player.getUUID());
    }

    public static void country(Country country) {
        COUNTRIES.add(country.id());
        // A country change also marks nametags for re-sync.
        nametags = true;
    }

    /** Requests a nametag re-sync on the next tick. */
    public static void nametags() {
        nametags = true;
    }

    /** Requests the country list be re-sent to everyone, along with a nametag re-sync. */
    public static void countryList() {
        countryList = true;
        nametags = true;
    }

    public static void onTick(MinecraftServer server) {
        if (PLAYERS.isEmpty() && COUNTRIES.isEmpty() && !countryList && !nametags) {
            return;
        }

        if (countryList) {
            IxvariaNetwork.sendCountryList(server);
        }

        if (nametags) {
            Nametags.sync(server);
        }

        CountryData data = CountryData.get(server);

        // Countries are expanded into PLAYERS before the send loop so their members and managers
        // get the menu. An id no longer present in the data adds no one.
        for (UUID id : COUNTRIES) {
            Country country = data.get(id);
            if (country != null) {
                PLAYERS.addAll(country.members().keySet());
                PLAYERS.addAll(country.managers());
            }
        }

        for (UUID id : PLAYERS) {
            // Ids of players who are offline resolve to null and are skipped.
            ServerPlayer online = server.getPlayerList().getPlayer(id);
            if (online != null) {
                MenuSync.sendTo(online, false);
            }
        }

        PLAYERS.clear();
        COUNTRIES.clear();
        countryList = false;
        nametags = false;
    }
}
