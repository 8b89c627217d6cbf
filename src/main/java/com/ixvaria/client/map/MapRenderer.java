package com.ixvaria.client.map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Draws stored map regions onto any GUI surface, in world-block coordinates.
 */
public final class MapRenderer {

    private MapRenderer() {
    }

    /**
     * Draw the region textures covering {@code rect}, centred on block position (centerX, centerZ).
     *
     * @param scale pixels per block
     */
    public static void draw(GuiGraphics g, int x, int y, int width, int height,
                            double centerX, double centerZ, float scale) {
        // Half the view size in blocks: width 200 at scale 2 is 50 blocks each side.
        double halfWorldWidth = width / 2.0 / scale;
        double halfWorldHeight = height / 2.0 / scale;
        // floor, then floorDiv, so negative positions fall in the right region: block -1 is region
        // -1, not 0.
        int minRegionX = Math.floorDiv((int) Math.floor(centerX - halfWorldWidth), MapRegion.SIZE);
        int maxRegionX = Math.floorDiv((int) Math.floor(centerX + halfWorldWidth), MapRegion.SIZE);
        int minRegionZ = Math.floorDiv((int) Math.floor(centerZ - halfWorldHeight), MapRegion.SIZE);
        int maxRegionZ = Math.floorDiv((int) Math.floor(centerZ + halfWorldHeight), MapRegion.SIZE);

        // Clips region textures that extend past the rectangle.
        g.enableScissor(x, y, x + width, y + height);
        PoseStack pose = g.pose();
        for (int rx = minRegionX; rx <= maxRegionX; rx++) {
            for (int rz = minRegionZ; rz <= maxRegionZ; rz++) {
                ResourceLocation texture = MapRegions.texture(rx, rz);
                if (texture == null) {
                    continue;
                }
                // Screen position of the region's north-west corner: its block offset from the
                // centre, scaled, from the rectangle's midpoint.
                double screenX = x + width / 2.0 + (rx * MapRegion.SIZE - centerX) * scale;
                double screenY = y + height / 2.0 + (rz * MapRegion.SIZE - centerZ) * scale;
                pose.pushPose();
                pose.translate(screenX, screenY, 0);
                // Each texture pixel (one block) becomes scale screen pixels.
                pose.scale(scale, scale, 1);
                g.blit(texture, 0, 0, 0.0F, 0.0F, MapRegion.SIZE, MapRegion.SIZE, MapRegion.SIZE, MapRegion.SIZE);
                pose.popPose();
            }
        }
        g.disableScissor();
    }

    /** Draw a filled arrow at (cx, cy) pointing toward {@code yaw} (vanilla yaw convention),
     *  with a dark outline for contrast on any terrain colour. */
    public static void drawArrow(GuiGraphics g, float cx, float cy, float yaw) {
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(cx, cy, 0);
        // Arrow geometry points −Y (north); yaw 0 faces south, hence the extra 180°.
        pose.mulPose(Axis.ZP.rotationDegrees(yaw + 180));
        Matrix4f matrix = pose.last().pose();
        var buffer = g.bufferSource().getBuffer(RenderType.gui());
        // Black at 1.5× is drawn first and white at 1× on top, leaving a black rim.
        arrow(buffer, matrix, 1.5F, 0xFF000000);
        arrow(buffer, matrix, 1.0F, 0xFFFFFFFF);
        pose.popPose();
        // Draws the buffered arrow quads now rather than with later GUI batches.
        g.flush();
    }

    private static void arrow(VertexConsumer buffer, Matrix4f matrix,
                              float s, int color) {
        // One quad in order tip, left wing, notch, right wing; the notch makes the concave arrow
        // shape.
        buffer.addVertex(matrix, 0, -5 * s, 0).setColor(color);
        buffer.addVertex(matrix, -4 * s, 4 * s, 0).setColor(color);
        buffer.addVertex(matrix, 0, 2 * s, 0).setColor(color);
        buffer.addVertex(matrix, 4 * s, 4 * s, 0).setColor(color);
    }
}
