// Stand-in for Minecraft's net.minecraft.world.scores.Objective: a named score column with its
// title, render type and number format.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.jetbrains.annotations.Nullable;

public class Objective {
    private final String name;
    private final Component displayName;
    private final ObjectiveCriteria.RenderType renderType;
    @Nullable
    private final NumberFormat numberFormat;

    /**
     * Scoreboard, criteria and displayAutoUpdate are ignored here; Minecraft's Objective stores
     * them and can change its title and render type later.
     */
    public Objective(Scoreboard scoreboard, String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, @Nullable NumberFormat numberFormat) {
        this.name = name;
        this.displayName = displayName;
        this.renderType = renderType;
        this.numberFormat = numberFormat;
    }

    public String getName() {
        return name;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ObjectiveCriteria.RenderType getRenderType() {
        return renderType;
    }

    @Nullable
    public NumberFormat getNumberFormat() {
        return numberFormat;
    }
}
