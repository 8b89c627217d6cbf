// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: finds resources by id
// (the client's implementation reads assets/ from the classpath).
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);
}
