// Stand-in for Minecraft's net.minecraft.world.item.BoatItem: the item the protection rules class as
// a vehicle; the host does not spawn boats from it.
package net.minecraft.world.item;

public class BoatItem extends Item {

    public BoatItem(Properties properties) {
        super(properties);
    }
}
