// Stand-in for Minecraft's net.minecraft.world.scores.Team: a named group of score holders.
package net.minecraft.world.scores;

import java.util.Collection;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class Team {
    public abstract String getName();

    /** The member's name as shown for this team (with the team's prefix). */
    public abstract MutableComponent getFormattedName(Component name);

    public abstract Collection<String> getPlayers();
}
