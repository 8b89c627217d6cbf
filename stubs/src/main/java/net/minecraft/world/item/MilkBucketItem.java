// Stand-in for Minecraft's net.minecraft.world.item.MilkBucketItem: drunk, not poured; clicking a
// block with it changes nothing.
package net.minecraft.world.item;

public class MilkBucketItem extends Item {

    public MilkBucketItem(Properties properties) {
        super(properties);
    }
}
