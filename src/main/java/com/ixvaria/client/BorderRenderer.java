package com.ixvaria.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ixvaria.network.CountryInfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Draws claim borders around the player as thin coloured bands hugging the
 * terrain surface, wherever a claimed chunk meets a chunk of another country or
 * wilderness. Height changes along the edge get risers, and optionally cave
 * space near the player's height is outlined too.
 *
 * <p>The quads are rebuilt periodically, when the player moves to another chunk
 * or height, or when the claim data or settings change.
 */
public final class BorderRenderer {

    /**
     * Radius in chunks: a 13 × 13 square, 169 chunks, is scanned on every rebuild.
     */
    private static final int RADIUS = 6;
    /**
     * Caves are outlined only within 10 blocks above or below the player.
     */
    private static final int UNDERGROUND_RANGE = 10;
    /**
     * Band width in blocks, measured inward from the chunk edge.
     */
    private static final float WIDTH = 0.14f;
    /**
     * Lifts quads slightly off block faces so they don't z-fight with the terrain.
     */
    private static final float EPSILON = 0.004f;
    private static final int ALPHA = 230;

    /** One border quad: four world-space corners as x/y/z triples, and its colour. */
    private record Quad(float[] corners, int rgb) {
    }

    private static List<Quad> quads = List.of();
    private static long lastBuild = Long.MIN_VALUE;
    private static ChunkPos lastCenter;
    private static int lastVersion = -1;
    private static int lastY = Integer.MIN_VALUE;
    private static boolean lastUnderground;

    private BorderRenderer() {
    }

    /** Called once a frame by NeoForgeClientEvents, after the translucent blocks. */
    public static void render(PoseStack pose, Camera camera) {
        if (!ClientSettings.showBorders()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) {
            return;
        }

        ChunkPos center = mc.player.chunkPosition();
        int playerY = mc.player.getBlockY();
        boolean underground = ClientSettings.showUndergroundBorders();
        long now = level.getGameTime();
        // Rebuild on crossing a chunk, a vertical move of 3 or more (the cave window shifts),
        // every 20 ticks, a claim or country change, or a setting toggle. A null lastCenter forces
        // the first build.
        boolean moved = !center.equals(lastCenter) || Math.abs(playerY - lastY) >= 3;
        if (now - lastBuild >= 20 || moved || lastVersion != ClientNations.version()
                || underground != lastUnderground) {
            quads = build(level, center, playerY, underground);
            lastBuild = now;
            lastCenter = center;
            lastY = playerY;
            lastVersion = ClientNations.version();
            lastUnderground = underground;
        }
        if (quads.isEmpty()) {
            return;
        }

        Vec3 eye = camera.getPosition();
        pose.pushPose();
        pose.translate(-eye.x, -eye.y, -eye.z);
        Matrix4f matrix = pose.last().pose();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer buffer = buffers.getBuffer(RenderType.debugQuads());
        for (Quad q : quads) {
            // Alpha goes in the top byte; rgb was masked to 24 bits in build so it cannot clash.
            int color = (ALPHA << 24) | q.rgb();
            float[] c = q.corners();
            for (int i = 0; i < 12; i += 3) {
                buffer.addVertex(matrix, c[i], c[i + 1], c[i + 2]).setColor(color);
            }
        }
        // Flush now, while the camera translation is still on the pose stack.
        buffers.endBatch(RenderType.debugQuads());
        pose.popPose();
    }

    /** Builds the border quads for every claimed, loaded chunk within {@link #RADIUS} chunks of the player. */
    private static List<Quad> build(ClientLevel level, ChunkPos center, int playerY, boolean underground) {
        List<Quad> out = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int cx = center.x - RADIUS; cx <= center.x + RADIUS; cx++) {
            for (int cz = center.z - RADIUS; cz <= center.z + RADIUS; cz++) {
                CountryInfo mine = ClientNations.countryAt(cx, cz);
                // Unclaimed chunks draw nothing, and unloaded ones are skipped because their
                // blocks can't be read.
                if (mine == null || !level.getChunkSource().hasChunk(cx, cz)) {
                    continue;
                }
                Edge.Context ctx = new Edge.Context(out, level, pos, playerY, underground, mine.color() & 0xFFFFFF);
                // Block coordinate of the chunk's min corner, e.g. cx = -2 gives -32.
                int x0 = cx << 4;
                int z0 = cz << 4;
                // An edge is drawn only where the neighbour is another country or unclaimed; a
                // null neighbour always differs.
                if (differs(mine, ClientNations.countryAt(cx, cz - 1))) { // north face
                    new Edge(ctx, true, x0, z0, z0, 1).build();
                }
                if (differs(mine, ClientNations.countryAt(cx, cz + 1))) { // south face
                    // The boundary line is z0 + 16 while the columns sit at z0 + 15; inward -1
                    // points the band back into the chunk.
                    new Edge(ctx, true, x0, z0 + 15, z0 + 16, -1).build();
                }
                if (differs(mine, ClientNations.countryAt(cx - 1, cz))) { // west face
                    new Edge(ctx, false, x0, z0, x0, 1).build();
                }
                if (differs(mine, ClientNations.countryAt(cx + 1, cz))) { // east face
                    new Edge(ctx, false, x0 + 15, z0, x0 + 16, -1).build();
                }
            }
        }
        return out;
    }

    private static boolean differs(CountryInfo mine, @Nullable CountryInfo other) {
        return !mine.equals(other);
    }

    /** One edge of a claimed chunk: a 16-block run starting at (startX, startZ). */
    private record Edge(Edge.Context ctx, boolean alongX, int startX, int startZ, int line, int inward) {

        /** Shared inputs for one build pass. */
        record Context(List<Quad> out, ClientLevel level, BlockPos.MutableBlockPos pos,
                       int playerY, boolean underground, int rgb) {
        }

        void build() {
            int prev = Integer.MIN_VALUE;
            // Inner side of the band, e.g. north: z0 → z0 + 0.14; south: z0 + 16 → z0 + 15.86.
            float inner = line + inward * WIDTH;
            for (int i = 0; i < 16; i++) {
                int x = startX + (alongX ? i : 0);
                int z = startZ + (alongX ? 0 : i);
                int u = alongX ? x : z;
                int g = ground(x, z);
                horizontal(u, u + 1, g + EPSILON, line, inner);           // outer band on top
                // The first column has no predecessor, so it gets no riser.
                if (prev != Integer.MIN_VALUE && prev != g) {
                    step(x, z, u, prev, g, inner);                        // risers
                }
                prev = g;
                if (ctx.underground()) {
                    caves(x, z, u, g, inner);                             // bands in caves
                }
            }
        }

        /** Side faces where the ground height changes between neighbouring columns. */
        private void step(int x, int z, int u, int prev, int g, float inner) {
            // A riser fills the boundary between two columns only where the taller column is solid
            // and the shorter one is open. EPSILON pushes it off the taller column's face toward
            // the open side.
            boolean prevTaller = prev > g;
            int hx = prevTaller ? x - (alongX ? 1 : 0) : x;           // taller column
            int hz = prevTaller ? z - (alongX ? 0 : 1) : z;
            int lx = prevTaller ? x : x - (alongX ? 1 : 0);           // shorter column
            int lz = prevTaller ? z : z - (alongX ? 0 : 1);
            float wall = prevTaller ? u + EPSILON : u - EPSILON;
            for (int k = Math.min(prev, g); k < Math.max(prev, g); k++) {
                if (solid(hx, k, hz) && !solid(lx, k, lz)) {
                    vertical(wall, k, k + 1, line, inner);
                }
            }
        }

        /** Outline of cave space under the surface: floors, ceilings and walls near the player. */
        private void caves(int x, int z, int u, int g, float inner) {
            int dx = alongX ? 1 : 0;
            int dz = alongX ? 0 : 1;
            // The window is clamped to the build floor and stops two blocks below ground, so the
            // surface band is not outlined again.
            int minY = Math.max(ctx.level().getMinBuildHeight(), ctx.playerY() - UNDERGROUND_RANGE);
            int maxY = Math.min(g - 2, ctx.playerY() + UNDERGROUND_RANGE);
            for (int y = minY; y <= maxY; y++) {
                if (solid(x, y, z)) {
                    continue;
                }
                if (solid(x, y - 1, z)) {
                    horizontal(u, u + 1, y + EPSILON, line, inner);       // floor tile
                }
                if (solid(x, y + 1, z)) {
                    horizontal(u, u + 1, y + 1 - EPSILON, line, inner);   // ceiling tile
                }
                // Walls look at neighbours along the edge direction, not across it.
                if (solid(x - dx, y, z - dz)) {
                    vertical(u + EPSILON, y, y + 1, line, inner);         // wall, near side
                }
                if (solid(x + dx, y, z + dz)) {
                    vertical(u + 1 - EPSILON, y, y + 1, line, inner);     // wall, far side
                }
            }
        }

        /** A flat quad spanning u0..u1 and outer..inner at height {@code y}. */
        private void horizontal(float u0, float u1, float y, float outer, float inner) {
            add(u0, y, outer, u1, y, outer, u1, y, inner, u0, y, inner);
        }

        /** A wall quad standing at fixed {@code u}, spanning {@code y0..y1}, spreading along outer..inner. */
        private void vertical(float u, float y0, float y1, float outer, float inner) {
            add(u, y0, outer, u, y1, outer, u, y1, inner, u, y0, inner);
        }

        /** Corners are (u, y, v) triples; they are swapped back to world x/z on edges running along z. */
        private void add(float... corners) {
            // A fresh array for each quad, since the quad keeps it.
            float[] w = new float[12];
            for (int i = 0; i < 12; i += 3) {
                w[i] = alongX ? corners[i] : corners[i + 2];          // u -> u or v
                w[i + 1] = corners[i + 1];                            // y
                w[i + 2] = alongX ? corners[i + 2] : corners[i];      // v -> v or u
            }
            ctx.out().add(new Quad(w, ctx.rgb()));
        }

        private boolean solid(int x, int y, int z) {
            // "Solid" means blocks motion, so non-colliding blocks count as open space.
            return ctx.level().getBlockState(ctx.pos().set(x, y, z)).blocksMotion();
        }

        /** Height just above the topmost solid or fluid block in the column, ignoring leaves. */
        private int ground(int x, int z) {
            ClientLevel level = ctx.level();
            // Topmost motion-blocking block. The loop walks down past leaves and non-colliding
            // blocks but stops at any fluid. E.g. grass top at 64 returns 65.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;
            int floor = level.getMinBuildHeight();
            while (y > floor) {
                BlockState state = level.getBlockState(ctx.pos().set(x, y, z));
                if (state.getFluidState().isEmpty()
                        && (state.is(BlockTags.LEAVES) || !state.blocksMotion())) {
                    y--;
                    continue;
                }
                break;
            }
            return y + 1;
        }
    }
}
