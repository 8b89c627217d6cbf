// Stand-in for Minecraft's net.minecraft.world.item.BucketItem: an empty bucket picks up a fluid
// source, a full one pours its fluid beside the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clicked = context.getClickedPos();
        BlockState clickedState = level.getBlockState(clicked);
        // Only a LiquidBlock is drained here; Minecraft's bucket traces fluids in use and drains
        // any BucketPickup block.
        if (content == Fluids.EMPTY) {
            if (clickedState.getBlock() instanceof LiquidBlock liquid) {
                exchange(context, liquid.pickupBlock(context.getPlayer(), level, clicked, clickedState));
                return InteractionResult.sidedSuccess(level.isClientSide());
            }
            return InteractionResult.PASS;
        }
        BlockPos target = clickedState.canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
        if (!level.getBlockState(target).canBeReplaced()) {
            return InteractionResult.FAIL;
        }
        level.setBlock(target, content.createLegacyBlock(), 11);
        exchange(context, new ItemStack(Items.BUCKET));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /** One of the held buckets becomes {@code result}. */
    static void exchange(UseOnContext context, ItemStack result) {
        Player player = context.getPlayer();
        ItemStack held = context.getItemInHand();
        // A bucket is always used up, unlike Minecraft, where a creative player keeps it.
        held.shrink(1);
        if (player == null) {
            return;
        }
        if (held.isEmpty()) {
            player.setItemInHand(context.getHand(), result);
        } else if (!player.getInventory().add(result)) {
            player.drop(result, false);
        }
    }
}
