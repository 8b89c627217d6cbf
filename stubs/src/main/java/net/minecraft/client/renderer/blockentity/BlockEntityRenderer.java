// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderer: draws one kind of
// block entity into the world's buffers each frame (with NeoForge's extension for its render bounds).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.extensions.IBlockEntityRendererExtension;

public interface BlockEntityRenderer<T extends BlockEntity> extends IBlockEntityRendererExtension<T> {
    void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                int packedLight, int packedOverlay);
}
