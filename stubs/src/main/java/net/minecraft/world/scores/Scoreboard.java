// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard: teams (each player in at most
// one) and which objective each display slot shows.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Scores and objectives are not kept in this stub; only display slots and teams are.
 */
public class Scoreboard {
    private final Map<DisplaySlot, Objective> displayObjectives = new EnumMap<>(DisplaySlot.class);
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    // ---- display slots ----

    public void setDisplayObjective(DisplaySlot slot, @Nullable Objective objective) {
        if (objective == null) {
            displayObjectives.remove(slot);
        } else {
            displayObjectives.put(slot, objective);
        }
    }

    @Nullable
    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayObjectives.get(slot);
    }

    // ---- teams ----

    @Nullable
    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    /** Makes the team; an existing team of that name is returned as it is. */
    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam team = teams.get(name);
        if (team != null) return team;
        team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        for (String player : team.getPlayers()) teamsByPlayer.remove(player);
    }

    public Collection<PlayerTeam> getPlayerTeams() {
        return teams.values();
    }

    /** Puts the player into the team, out of any other team first. */
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam current = getPlayersTeam(player);
        // Returns false when the player is already on this team; Minecraft's Scoreboard removes
        // and re-adds the player and returns true.
        if (current == team) return false;
        if (current != null) removePlayerFromTeam(player, current);
        teamsByPlayer.put(player, team);
        return team.getPlayers().add(player);
    }


    public void removePlayerFromTeam(String player, PlayerTeam team) {
        if (getPlayersTeam(player) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '"
                    + team.getName() + "'.");
        }
        teamsByPlayer.remove(player);
        team.getPlayers().remove(player);
    }

    @Nullable
    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }
}
