// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManagerReloadListener: runs
// whenever the resources are (re)loaded.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
