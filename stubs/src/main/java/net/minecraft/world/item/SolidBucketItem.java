// Stand-in for Minecraft's net.minecraft.world.item.SolidBucketItem: a bucket of a block (powder
// snow) that places it and leaves an empty bucket.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

public class SolidBucketItem extends BlockItem {

    public SolidBucketItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        InteractionResult result = super.useOn(context);
        if (result.consumesAction() && context.getPlayer() != null) {
            context.getPlayer().setItemInHand(context.getHand(), new ItemStack(Items.BUCKET));
        }
        return result;
    }

    @Override
    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }
}
