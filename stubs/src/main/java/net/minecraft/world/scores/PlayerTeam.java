// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam: a scoreboard team with members
// and the prefix shown before members' names.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.Nullable;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component playerPrefix = Component.empty();

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Collection<String> getPlayers() {
        return players;
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    public void setPlayerPrefix(@Nullable Component prefix) {
        this.playerPrefix = prefix == null ? Component.empty() : prefix;
    }

    @Override
    public MutableComponent getFormattedName(Component name) {
        // Only the prefix is added; Minecraft's PlayerTeam also appends the suffix and applies the
        // team colour.
        return Component.empty().append(playerPrefix).append(name);
    }

    public static MutableComponent formatNameForTeam(@Nullable Team team, Component name) {
        return team == null ? name.copy() : team.getFormattedName(name);
    }
}
