package com.ixvaria.neoforge.client;

import com.ixvaria.block.FlagBlockEntity;
import com.ixvaria.client.FlagRenderer;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

/**
 * NeoForge renderer subclass that supplies the render bounding box; the
 * actual flag rendering lives in common {@link FlagRenderer}.
 */
public class NeoForgeFlagRenderer extends FlagRenderer {

    public NeoForgeFlagRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public AABB getRenderBoundingBox(FlagBlockEntity flag) {
        return renderBounds(flag);
    }
}
