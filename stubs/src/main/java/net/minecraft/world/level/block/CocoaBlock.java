// Stand-in for Minecraft's net.minecraft.world.level.block.CocoaBlock: a cocoa pod on a log.
package net.minecraft.world.level.block;

public class CocoaBlock extends HorizontalDirectionalBlock {

    public CocoaBlock(Properties properties) {
        super(properties);
    }
}
