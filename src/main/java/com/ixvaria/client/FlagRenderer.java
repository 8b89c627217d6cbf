package com.ixvaria.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.ixvaria.IxvariaMod;
import com.ixvaria.block.FlagBlock;
import com.ixvaria.block.FlagBlockEntity;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.network.CountryInfo;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/**
 * Draws the cloth of a flag block: a waving pennant on a stand, or a flat cloth hung on a wall.
 *
 * <p>The cloth shows the flag of the nation owning the chunk; a stand on unclaimed ground flies
 * the plain wild flag, and a wall flag there shows no cloth.
 */
public class FlagRenderer implements BlockEntityRenderer<FlagBlockEntity> {

    /** The plain flag texture, drawn where no nation owns the chunk. */
    private static final ResourceLocation WILD = IxvariaMod.id("textures/block/flag.png");

    // Where the print ends inside the wild texture.
    private static final float WILD_U = 27f / 64f;
    private static final float WILD_V = 26f / 128f;

    private static final float HOIST_X = 7.5f;
    private static final float BOTTOM = 19f;
    private static final float TOP = 32f;
    private static final float AMPLITUDE = 1.1f;

    // Bounds of the wall-hung cloth in model units, and how far it reaches past them.
    private static final float WALL_LEFT = 0f;
    private static final float WALL_RIGHT = 16f;
    private static final float WALL_TOP = 12f;
    private static final float WALL_BOTTOM = 4f;
    private static final float WALL_FRONT_Z = 15f;
    private static final float WALL_BACK_Z = 16f;
    private static final float COVER = 0.06f;

    public FlagRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(
            FlagBlockEntity flag,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay) {
        BlockPos pos = flag.getBlockPos();
        // Shifting by four gives the chunk coordinate, flooring correctly for negative positions.
        CountryInfo country = ClientNations.countryAt(pos.getX() >> 4, pos.getZ() >> 4);
        ResourceLocation texture =
                country == null
                        ? WILD
                        : FlagTextures.location(country.id(), country.flag(), country.color());
        // The wild flag fills only part of its texture.
        float maxU = country == null ? WILD_U : 1f;
        float maxV = country == null ? WILD_V : 1f;
        // Read before the early return, which needs to know the flag is hung.
        boolean wall = flag.getBlockState().getValue(FlagBlock.WALL);
        // A wall flag shows no cloth without a nation.
        if (wall && country == null) return;

        pose.pushPose();
        // Spin the model to the block's facing.
        pose.translate(0.5, 0, 0.5);
        // Rotates about the block center by translating there and back; the extra half turn puts
        // the cloth on the facing side.
        pose.mulPose(Axis.YP.rotationDegrees(-flag.getBlockState().getValue(FlagBlock.FACING).toYRot() + 180f));
        pose.translate(-0.5, 0, -0.5);
        // From here on units are sixteenths of a block, so TOP of 32 is two blocks up.
        pose.scale(1f / 16f, 1f / 16f, 1f / 16f);

        if (wall) {
            wallCloth(buffers.getBuffer(RenderType.entityCutout(texture)), pose, light, overlay);
            pose.popPose();
            return;
        }

        // Without a level the wave still moves by partialTick alone.
        float time = (flag.getLevel() == null ? 0L : flag.getLevel().getGameTime()) + partialTick;
        // Desynchronize the stands so a row of flags doesn't snap as one.
        float phase = (pos.getX() * 7 + pos.getZ() * 13) * 0.3f;

        Matrix4f matrix = pose.last().pose();
        // No culling, so the pennant shows from both sides with a single layer.
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutoutNoCull(texture));
        // Twenty-seven one-unit columns run from x 7.5 to -19.5; wave and the wall edge faces use
        // the same 27.
        int columns = 27;
        for (int i = 0; i < columns; i++) {
            float x0 = HOIST_X - i;
            float x1 = HOIST_X - (i + 1f);
            // Eight is the block's middle depth, so the cloth swings around it.
            float z0 = 8 + wave(i, time, phase);
            float z1 = 8 + wave(i + 1, time, phase);
            // The wild texture's u stops at 27/64, so the cloth never samples its blank area.
            float u0 = maxU * i / columns;
            float u1 = maxU * (i + 1f) / columns;
            // Shade each column along the wave.
            float shade = 0.92f + 0.08f * Mth.cos(time * 0.12f - i * 0.45f + phase);
            int c = Math.round(255 * shade);
            vertex(consumer, matrix, pose, x0, TOP, z0, u0, 0, c, light, overlay);
            vertex(consumer, matrix, pose, x0, BOTTOM, z0, u0, maxV, c, light, overlay);
            vertex(consumer, matrix, pose, x1, BOTTOM, z1, u1, maxV, c, light, overlay);
            vertex(consumer, matrix, pose, x1, TOP, z1, u1, 0, c, light, overlay);
        }
        pose.popPose();
    }

    /** The cloth hung flat against a wall: the flag on its face, with thin edge faces around it. */
    private static void wallCloth(VertexConsumer c, PoseStack pose, int light, int overlay) {
        // The front sits at 14.94, the back flush at 16.
        float front = WALL_FRONT_Z - COVER;
        float back = WALL_BACK_Z;
        // Nudged out past the edges a hair.
        float left = WALL_LEFT - COVER;
        float right = WALL_RIGHT + COVER;
        float bottom = WALL_BOTTOM - COVER;
        float top = WALL_TOP + COVER;

        // One texture column and row of the 27 by 13 cloth, for the thin edge faces.
        float col = 1f / 27f;
        float row = 1f / 13f;

        // The face showing the whole flag.
        quad(
                c, pose, light, overlay,
                0, 0, -1,
                right, top, front, 0, 0,
                right, bottom, front, 0, 1,
                left, bottom, front, 1, 1,
                left, top, front, 1, 0);
        // Right edge: the first column, matching u 0 on the front's right side.
        quad(
                c, pose, light, overlay,
                1, 0, 0,
                right, top, back, 0, 0,
                right, bottom, back, 0, 1,
                right, bottom, front, col, 1,
                right, top, front, col, 0);
        // Left edge: the last column, matching u 1 on the front's left side.
        quad(
                c, pose, light, overlay,
                -1, 0, 0,
                left, top, front, 1 - col, 0,
                left, bottom, front, 1 - col, 1,
                left, bottom, back, 1, 1,
                left, top, back, 1, 0);
        // Top edge takes the first row, the bottom face below the last.
        quad(
                c, pose, light, overlay,
                0, 1, 0,
                left, top, front, 1, 0,
                left, top, back, 1, row,
                right, top, back, 0, row,
                right, top, front, 0, 0);
        quad(
                c, pose, light, overlay,
                0, -1, 0,
                right, bottom, front, 0, 1 - row,
                right, bottom, back, 0, 1,
                left, bottom, back, 1, 1,
                left, bottom, front, 1, 1 - row);
    }

    /** One lit quad with a single normal for all four corners. */
    private static void quad(
            VertexConsumer c,
            PoseStack pose,
            int light,
            int overlay,
            float nx,
            float ny,
            float nz,
            float ax,
            float ay,
            float az,
            float au,
            float av,
            float bx,
            float by,
            float bz,
            float bu,
            float bv,
            float cx,
            float cy,
            float cz,
            float cu,
            float cv,
            float dx,
            float dy,
            float dz,
            float du,
            float dv) {
        // Normals go through the pose, so lighting turns with the facing.
        Matrix4f m = pose.last().pose();
        // Color -1 is opaque white, leaving the texture untinted.
        c.addVertex(m, ax, ay, az).setColor(-1).setUv(au, av).setOverlay(overlay).setLight(light).setNormal(pose.last(), nx, ny, nz);
        c.addVertex(m, bx, by, bz).setColor(-1).setUv(bu, bv).setOverlay(overlay).setLight(light).setNormal(pose.last(), nx, ny, nz);
        c.addVertex(m, cx, cy, cz).setColor(-1).setUv(cu, cv).setOverlay(overlay).setLight(light).setNormal(pose.last(), nx, ny, nz);
        c.addVertex(m, dx, dy, dz).setColor(-1).setUv(du, dv).setOverlay(overlay).setLight(light).setNormal(pose.last(), nx, ny, nz);
    }

    private static float wave(int i, float time, float phase) {
        // Anchored at the hoist, swinging further toward the fly.
        float reach = i / 27f;
        return Mth.sin(time * 0.12f - i * 0.45f + phase) * AMPLITUDE * reach;
    }

    private static void vertex(
            VertexConsumer consumer, Matrix4f matrix, PoseStack pose, float x, float y, float z, float u, float v, int shade, int light, int overlay) {
        // Every column keeps a normal facing minus z, however it bends.
        consumer.addVertex(matrix, x, y, z)
                .setColor(shade, shade, shade, 255)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(pose.last(), 0f, 0f, -1f);
    }

    /** The render bounds; NeoForgeFlagRenderer hands them to NeoForge. */
    public AABB renderBounds(FlagBlockEntity flag) {
        // The stand plus the pennant's swing.
        BlockPos pos = flag.getBlockPos();
        // The fly reaches 27.5 units, about 1.72 blocks, from the center in any facing, so -1.22
        // to 2.22 fits within -1.5 to 2.5; TOP of 32 units is 2 blocks, under the 2.2 height.
        return new AABB(
                pos.getX() - 1.5, pos.getY(), pos.getZ() - 1.5,
                pos.getX() + 2.5, pos.getY() + 2.2, pos.getZ() + 2.5);
    }
}
