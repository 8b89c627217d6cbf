// Stand-in for Minecraft's net.minecraft.world.level.block.DiodeBlock: a repeater or comparator.
package net.minecraft.world.level.block;

public abstract class DiodeBlock extends HorizontalDirectionalBlock {

    protected DiodeBlock(Properties properties) {
        super(properties);
    }
}
