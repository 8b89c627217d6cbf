/*
 * Draws wireframe boxes in world space on each call while the local player holds the Plot Wand in
 * either hand. The pose is shifted by the negative camera position so that block coordinates can
 * be passed in directly. All boxes go into one line buffer, which is flushed before the pose is
 * restored. Plots come from ClientMenuState.details() and the selected corners from
 * ClientPlotSelection, and each is shown only when its dimension id matches the current level.
 */
package com.ixvaria.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ixvaria.block.IxvariaBlocks;
import com.ixvaria.network.CountryDetails;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the country's plots as coloured boxes (orange when rented, green when
 * free) and the two selection corners while the Plot Wand is in hand, so the
 * area can actually be seen in the world.
 */
public final class PlotWorldRenderer {

	private PlotWorldRenderer() {}

	public static void render(PoseStack pose, Camera camera) {
		Minecraft mc = Minecraft.getInstance();
		Player player = mc.player;
		if (player == null || mc.level == null || !holdingWand(player)) return;

		Vec3 eye = camera.getPosition();
		pose.pushPose();
		pose.translate(-eye.x, -eye.y, -eye.z);
		MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
		VertexConsumer lines = buffers.getBuffer(RenderType.lines());
		String dim = mc.level.dimension().location().toString();

		CountryDetails details = ClientMenuState.details();
		if (details != null) {
			for (CountryDetails.PlotInfo plot : details.extra().plots()) {
				if (!plot.dimension().equals(dim)) continue;
				// A plot counts as rented whenever its renter string is non-empty, which picks the
				// orange colour (1.0, 0.6, 0.2) over the green one (0.45, 0.85, 0.5).
				boolean leased = !plot.renter().isEmpty();
				box(pose, lines, plot.min(), plot.max(),
						leased ? 1.0F : 0.45F, leased ? 0.6F : 0.85F, leased ? 0.2F : 0.5F, 0.9F);
			}
		}

		if (dim.equals(ClientPlotSelection.dimension())) {
			BlockPos a = ClientPlotSelection.first();
			BlockPos b = ClientPlotSelection.second();
			// A single corner is drawn as a one-block box by passing it as both min and max.
			if (a != null) box(pose, lines, a, a, 1.0F, 0.35F, 0.3F, 1.0F);
			if (b != null) box(pose, lines, b, b, 0.35F, 0.6F, 1.0F, 1.0F);
			// Corners can be picked in any order, so the span uses per-axis min and max: (5,70,-2)
			// and (1,64,3) give (1,64,-2) to (5,70,3).
			if (a != null && b != null) box(pose, lines, min(a, b), max(a, b), 1.0F, 0.84F, 0.3F, 1.0F);
		}

		// Only the lines render type is flushed, so the boxes are drawn at this point.
		buffers.endBatch(RenderType.lines());
		pose.popPose();
	}

	private static boolean holdingWand(Player player) {
		return player.getMainHandItem().is(IxvariaBlocks.PLOT_WAND.get())
				|| player.getOffhandItem().is(IxvariaBlocks.PLOT_WAND.get());
	}

	private static void box(PoseStack pose, VertexConsumer lines, BlockPos min, @Nullable BlockPos max,
			float r, float g, float b, float a) {
		// Adding 1 to max makes the box enclose whole blocks, and the 0.002 margin sets its lines
		// just outside the block faces. For example, (3,64,3) as both corners spans 2.998 to 4.002
		// on each axis.
		double e = 0.002D;
		LevelRenderer.renderLineBox(pose, lines,
				min.getX() - e, min.getY() - e, min.getZ() - e,
				max.getX() + 1 + e, max.getY() + 1 + e, max.getZ() + 1 + e,
				r, g, b, a);
	}

	private static BlockPos min(BlockPos a, BlockPos b) {
		return new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
	}

	private static BlockPos max(BlockPos a, BlockPos b) {
		return new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
	}
}
