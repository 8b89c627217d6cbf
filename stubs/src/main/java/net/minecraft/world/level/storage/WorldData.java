// Stand-in for Minecraft's net.minecraft.world.level.storage.WorldData: the saved world's settings
// (the host keeps only its name, the world folder's name).
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
