// Stand-in for Minecraft's net.minecraft.world.level.block.CaveVinesBlock: cave vines, whose glow berries are picked by using them.
package net.minecraft.world.level.block;

public class CaveVinesBlock extends Block {

    public CaveVinesBlock(Properties properties) {
        super(properties);
    }
}
