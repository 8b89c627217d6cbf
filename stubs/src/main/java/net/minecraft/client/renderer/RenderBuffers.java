// Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers: the buffers the world is drawn into.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource;

    public RenderBuffers(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
