// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: hands out one vertex buffer per
// render type. BufferSource keeps what each batch was given (vertex positions and colours) when the batch
// ends, so the host can print what the world renderers drew.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        /** One vertex as drawn: position (after the pose) and ARGB colour. */
        public record Vertex(float x, float y, float z, int color) {
        }

        /** A finished batch: its render type and vertices. */
        public record Batch(RenderType renderType, List<Vertex> vertices) {
        }

        private final Map<RenderType, Builder> building = new LinkedHashMap<>();
        private final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return building.computeIfAbsent(renderType, type -> new Builder());
        }

        public void endBatch(RenderType renderType) {
            Builder builder = building.remove(renderType);
            if (builder != null) {
                builder.finish();
                if (!builder.vertices.isEmpty()) {
                    drawn.add(new Batch(renderType, List.copyOf(builder.vertices)));
                }
            }
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(building.keySet())) {
                endBatch(type);
            }
        }

        /** Host side: the batches drawn so far, in order. */
        public List<Batch> drawn() {
            return List.copyOf(drawn);
        }

        /** Collects vertices; a vertex is complete when the next one starts or the batch ends. */
        private static final class Builder implements VertexConsumer {
            private final List<Vertex> vertices = new ArrayList<>();
            private boolean started;
            private float x;
            private float y;
            private float z;
            private int color = 0xFFFFFFFF;

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                finish();
                this.started = true;
                this.x = x;
                this.y = y;
                this.z = z;
                this.color = 0xFFFFFFFF;
                return this;
            }

            private void finish() {
                if (started) {
                    vertices.add(new Vertex(x, y, z, color));
                    started = false;
                }
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int overlay) {
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        }
    }
}
