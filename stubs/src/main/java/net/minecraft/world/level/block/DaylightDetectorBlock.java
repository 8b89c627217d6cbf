// Stand-in for Minecraft's net.minecraft.world.level.block.DaylightDetectorBlock: a daylight detector (a redstone part; the host runs no redstone).
package net.minecraft.world.level.block;

public class DaylightDetectorBlock extends Block {

    public DaylightDetectorBlock(Properties properties) {
        super(properties);
    }
}
