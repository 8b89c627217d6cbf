/*
 * Tells each online player whose country is one side of a war whether that side won or lost.
 * Players of other countries or without a country get nothing. Each payload names the opposing
 * country, or "?" when that country no longer exists.
 */
package com.ixvaria.war;

import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.network.Packets;
import com.ixvaria.network.VictoryPayload;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Sends the outcome of a war to the online members of both sides. */
public final class WarOutcome {

    private WarOutcome() {
    }

    /** Announces that {@code winner} has defeated the enemy in {@code war}. */
    public static void announce(MinecraftServer server, War war, UUID winner) {
        UUID loser = war.enemyOf(winner);
        CountryData data = CountryData.get(server);
        Country won = data.get(winner);
        Country lost = data.get(loser);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Country home = data.ofPlayer(player.getUUID());
            // Players without a country get a null side, which equals neither the winner nor the
            // loser.
            UUID side = home == null ? null : home.id();

            if (winner.equals(side)) {
                // The payload carries the won or lost flag, the player's own side id and the
                // enemy's name.
                Packets.toPlayer(player, new VictoryPayload(true, winner,
                        lost == null ? "?" : lost.name()));
            } else if (loser.equals(side)) {
                Packets.toPlayer(player, new VictoryPayload(false, loser,
                        won == null ? "?" : won.name()));
            }
        }
    }
}
