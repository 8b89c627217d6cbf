// Stand-in for Minecraft's net.minecraft.world.level.block.RepeaterBlock: the redstone repeater.
package net.minecraft.world.level.block;

public class RepeaterBlock extends DiodeBlock {

    public RepeaterBlock(Properties properties) {
        super(properties);
    }
}
