// Stand-in for Minecraft's net.minecraft.world.level.block.ButtonBlock: a button (pressing it only matters to redstone, which the host does not run).
package net.minecraft.world.level.block;

public class ButtonBlock extends HorizontalDirectionalBlock {

    public ButtonBlock(Properties properties) {
        super(properties);
    }
}
