// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: the fluid a block state
// holds (empty for every block but water and lava).
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }
}
