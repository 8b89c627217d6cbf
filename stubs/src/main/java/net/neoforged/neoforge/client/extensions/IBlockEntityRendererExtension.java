// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.IBlockEntityRendererExtension: lets a
// block entity renderer say how far its drawing reaches, so it is culled by that box.
package net.neoforged.neoforge.client.extensions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public interface IBlockEntityRendererExtension<T extends BlockEntity> {
    default AABB getRenderBoundingBox(T blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        return new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }
}
