// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: a biome (the host's flat world is
// all plains, so a biome carries nothing but its registry key).
package net.minecraft.world.level.biome;

public final class Biome {
}
