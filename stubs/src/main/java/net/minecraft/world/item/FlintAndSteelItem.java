// Stand-in for Minecraft's net.minecraft.world.item.FlintAndSteelItem: lights a fire beside the
// clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FlintAndSteelItem extends Item {

    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return light(context) ? InteractionResult.sidedSuccess(context.getLevel().isClientSide()) : InteractionResult.FAIL;
    }

    /** Sets fire beside the clicked face if there is air and something for it to burn on. */
    static boolean light(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos target = context.getClickedPos().relative(context.getClickedFace());
        BlockState fire = Blocks.FIRE.defaultBlockState();
        if (!level.getBlockState(target).isAir() || !fire.canSurvive(level, target)) {
            return false;
        }
        level.setBlock(target, fire, 11);
        return true;
    }
}
