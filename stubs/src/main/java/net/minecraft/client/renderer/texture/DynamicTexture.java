// Stand-in for Minecraft's net.minecraft.client.renderer.texture.DynamicTexture: a texture drawn from a
// pixel array the code fills; upload() stands for sending it to the GPU and is counted.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;
    private int uploads;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public DynamicTexture(int width, int height, boolean useCalloc) {
        this(new NativeImage(width, height, useCalloc));
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        uploads++;
    }

    /** Host side: how often the pixels were uploaded. */
    public int uploads() {
        return uploads;
    }
}
