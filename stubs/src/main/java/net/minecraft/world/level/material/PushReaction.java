// Stand-in for Minecraft's net.minecraft.world.level.material.PushReaction: what a piston does to a
// block (moves it, breaks it, or cannot move it).
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK
}
