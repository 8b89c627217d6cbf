// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: a texture the texture
// manager holds.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
