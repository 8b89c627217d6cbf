// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: the textures registered
// under their ids.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new LinkedHashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    public void release(ResourceLocation id) {
        textures.remove(id);
    }

    /** Host side: how many textures are registered. */
    public int size() {
        return textures.size();
    }
}
