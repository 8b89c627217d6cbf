// Stand-in for Minecraft's net.minecraft.world.level.block.SweetBerryBushBlock: a berry bush, picked by using it.
package net.minecraft.world.level.block;

public class SweetBerryBushBlock extends BushBlock {

    public SweetBerryBushBlock(Properties properties) {
        super(properties);
    }
}
