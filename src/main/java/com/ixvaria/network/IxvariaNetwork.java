/*
 * Builds and sends the server-to-client sync packets for countries and chunk claims. countries()
 * snapshots every country together with derived stats, and fullClaims() snapshots one level's
 * whole claim map. Both are handed to Packets helpers that target all players, one dimension or
 * one player. A joining player gets both snapshots, and a player changing level or respawning gets
 * that level's claims again. Single-chunk changes go out as one-entry deltas, and onTick resends
 * the country list on a fixed interval so stats stay current.
 */
package com.ixvaria.network;

import com.ixvaria.country.ClaimData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryFlag;
import com.ixvaria.country.CountryService;
import com.ixvaria.country.Nametags;
import com.ixvaria.country.PowerService;
import com.ixvaria.country.WorthService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/** Server→client sync of nations and claims. */
public final class IxvariaNetwork {
    /**
     * Ticks between periodic country-list resends; at Minecraft's standard 20 ticks per second
     * this is once a minute.
     */
    private static final int STATS_INTERVAL = 1200;

    private IxvariaNetwork() {
    }

    /**
     * Unlike sendCountryList, this also refreshes nametags through Nametags.sync after the list
     * has gone out.
     */
    public static void syncCountries(MinecraftServer server) {
        Packets.toAll(server, countries(server));
        Nametags.sync(server);
    }

    /** Sends the full country list to every player; SyncQueue refreshes the nametags itself. */
    public static void sendCountryList(MinecraftServer server) {
        Packets.toAll(server, countries(server));
    }

    public static void syncLevelClaims(ServerLevel level) {
        Packets.toDimension(level, fullClaims(level));
    }

    /**
     * Sends a one-entry map with the full flag false, unlike fullClaims which sets it true. The
     * owner is stored as given, including null, which HashMap accepts as a value.
     */
    public static void broadcastClaim(ServerLevel level, long chunk, @Nullable UUID owner) {
        Map<Long, UUID> change = new HashMap<>();
        change.put(chunk, owner);
        Packets.toDimension(level, new ClaimsPayload(false, change));
    }

    public static void onLogin(ServerPlayer player) {
        // The claims sent are only those of the level the player is in now, so the
        // dimension-change and respawn hooks must resend them.
        Packets.toPlayer(player, countries(player.server), fullClaims(player.serverLevel()));
        MenuSync.sendTo(player, false);
    }

    public static void onDimensionChange(ServerPlayer player) {
        Packets.toPlayer(player, fullClaims(player.serverLevel()));
    }

    public static void onRespawn(ServerPlayer player) {
        Packets.toPlayer(player, fullClaims(player.serverLevel()));
    }

    public static void onTick(MinecraftServer server) {
        // Fires on ticks 0, 1200, 2400 and so on, because the remainder is 0 only at exact
        // multiples of the interval.
        if (server.getTickCount() % STATS_INTERVAL == 0) {
            Packets.toAll(server, countries(server));
        }
    }

    private static CountriesPayload countries(MinecraftServer server) {
        // A null banner is replaced by an empty array, so the payload never carries a null banner.
        return new CountriesPayload(CountryData.get(server).all().stream()
                .map(country -> new CountryInfo(country.id(), country.name(), country.color(),
                        country.banner() == null ? new byte[0] : country.banner(), country.capital(),
                        stats(server, country), country.isServer()))
                .toList());
    }

    private static CountryInfo.Stats stats(MinecraftServer server, Country country) {
        // The chunk count is computed once and reused both as the claims stat and as an input to
        // WorthService.worth.
        int claims = CountryService.chunkCount(server, country);
        return new CountryInfo.Stats(claims, country.members().size(), country.balance(),
                country.level(), WorthService.worth(server, country, claims),
                PowerService.power(server, country), country.createdAt(),
                country.flag(CountryFlag.OPEN_JOIN));
    }

    private static ClaimsPayload fullClaims(ServerLevel level) {
        // The copy into a new HashMap gives the payload its own snapshot, so later edits to the
        // level's claim data do not change a packet already built.
        return new ClaimsPayload(true, new HashMap<>(ClaimData.get(level).all()));
    }
}
