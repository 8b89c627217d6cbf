// Stand-in for Minecraft's net.minecraft.world.level.block.RespawnAnchorBlock: a respawn anchor (using it sets a respawn point, which the host does not keep).
package net.minecraft.world.level.block;

public class RespawnAnchorBlock extends Block {

    public RespawnAnchorBlock(Properties properties) {
        super(properties);
    }
}
