// Stand-in for Minecraft's net.minecraft.world.level.block.NetherWartBlock: nether wart, grown on soul
// sand.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike the game's nether wart, this has no age state and never grows.
 */
public class NetherWartBlock extends BushBlock {

    public NetherWartBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected boolean mayPlaceOn(BlockState ground, BlockGetter level, BlockPos pos) {
        return ground.is(Blocks.SOUL_SAND);
    }
}
