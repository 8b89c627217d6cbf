// Stand-in for Minecraft's net.minecraft.world.scores.criteria.ObjectiveCriteria: what an
// objective counts (only "dummy", set by commands and mods, is needed here) and how it is drawn.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    private ObjectiveCriteria() {
    }

    public enum RenderType {
        INTEGER,
        HEARTS
    }
}
