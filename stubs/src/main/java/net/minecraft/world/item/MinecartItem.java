// Stand-in for Minecraft's net.minecraft.world.item.MinecartItem: the item the protection rules
// class as a vehicle; the host does not spawn minecarts from it.
package net.minecraft.world.item;

public class MinecartItem extends Item {

    public MinecartItem(Properties properties) {
        super(properties);
    }
}
