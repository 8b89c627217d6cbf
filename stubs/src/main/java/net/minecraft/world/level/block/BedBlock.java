// Stand-in for Minecraft's net.minecraft.world.level.block.BedBlock: a bed of one colour (one block;
// the host does not place the foot half).
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;

public class BedBlock extends HorizontalDirectionalBlock {
    private final DyeColor color;

    public BedBlock(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
    }

    public DyeColor getColor() {
        return color;
    }
}
