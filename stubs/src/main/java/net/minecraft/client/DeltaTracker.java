// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: the fraction of a game tick that has
// passed when a frame is drawn.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
