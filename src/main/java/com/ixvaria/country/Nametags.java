package com.ixvaria.country;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.Nullable;

/**
 * The nation label before a player's name: above the head and in the tab
 * list, as a coloured scoreboard team prefix. Players already in a team of
 * their own are left there and only get the label in the tab list. The teams
 * are synced at login.
 */
public final class Nametags {
    /**
     * Only teams whose names start with this prefix are created, changed or removed by sync().
     */
    private static final String PREFIX = "nt_";

    private Nametags() {}

    /** Brings the nation teams and their members in line with the data. */
    public static void sync(MinecraftServer server) {
        ServerScoreboard scoreboard = server.getScoreboard();
        CountryData data = CountryData.get(server);
        Map<String, String> wantedTeamOfPlayer = new HashMap<>();
        Set<String> wantedTeams = new HashSet<>();
        for (Country country : data.all()) {
            String teamName = teamName(country.id());
            wantedTeams.add(teamName);
            PlayerTeam team = scoreboard.getPlayerTeam(teamName);
            if (team == null) team = scoreboard.addPlayerTeam(teamName);
            var prefix = Component.literal("[" + country.name() + "] ").withColor(country.color());
            // The prefix is only set when it differs, so an unchanged nation causes no team
            // update.
            if (!prefix.equals(team.getPlayerPrefix())) team.setPlayerPrefix(prefix);
            for (UUID member : country.members().keySet()) {
                String name = CountryService.playerName(server, member);
                // Members whose name comes back as "?" get no team. If a player is in several
                // countries, the last one iterated wins.
                if (!"?".equals(name)) wantedTeamOfPlayer.put(name, teamName);
            }
        }
        // Nation teams no longer needed are removed, as are players who no
        // longer belong in them; teams not made here are left alone.
        for (PlayerTeam team : scoreboard.getPlayerTeams().toArray(PlayerTeam[]::new)) {
            if (!team.getName().startsWith(PREFIX)) continue;
            if (!wantedTeams.contains(team.getName())) {
                scoreboard.removePlayerTeam(team);
                continue;
            }
            for (String player : team.getPlayers().toArray(String[]::new)) {
                // This also removes players whose wanted nation team is a different one.
                if (!team.getName().equals(wantedTeamOfPlayer.get(player))) {
                    scoreboard.removePlayerFromTeam(player, team);
                }
            }
        }
        // Members are then added to their nation team, unless they are in
        // a team not made here.
        wantedTeamOfPlayer.forEach((playerName, wantedTeam) -> {
            PlayerTeam current = scoreboard.getPlayersTeam(playerName);
            if (current != null && current.getName().equals(wantedTeam)) return;
            if (current != null && !current.getName().startsWith(PREFIX)) return; // someone else's team
            scoreboard.addPlayerToTeam(playerName, scoreboard.getPlayerTeam(wantedTeam));
        });
        // Players in a foreign team get no prefix from a nation team, so
        // their tab list name is refreshed to add it there.
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            if (inForeignTeam(online)) online.refreshTabListName();
        }
    }

    /** True if the player is in a team not made here. */
    private static boolean inForeignTeam(ServerPlayer player) {
        var team = player.server.getScoreboard().getPlayersTeam(player.getScoreboardName());
        return team != null && !team.getName().startsWith(PREFIX);
    }

    /** The tab-list name for the player; {@code current} unchanged when no prefix applies. */
    public static Component tabListName(ServerPlayer player, @Nullable Component current) {
        // Players in a nation team already show the prefix through the team, so only players in a
        // foreign team are handled here.
        if (!inForeignTeam(player)) return current;
        var country = CountryData.get(player.server).ofPlayer(player.getUUID());
        if (country == null) return current; // not in any nation
        // A name set by an earlier handler is kept and gets the prefix in front.
        var name = current != null ? current : player.getDisplayName();
        return Component.literal("[" + country.name() + "] ").withColor(country.color()).append(name);
    }

    private static String teamName(UUID country) {
        // The team name is "nt_" plus the first 8 characters of the UUID, 11 characters in all.
        return PREFIX + country.toString().substring(0, 8);
    }

    public static void onLogin(ServerPlayer player) {
        // The server is null on the client side, and then nothing is synced.
        if (player.getServer() != null) sync(player.getServer());
    }
}
