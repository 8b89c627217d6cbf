// Stand-in for NeoForge's net.neoforged.neoforge.common.extensions.IMenuTypeExtension: builds a
// MenuType whose client-side menu is made from the extra data the server ships with it.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

public interface IMenuTypeExtension<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    /** Builds the menu from the id, the inventory and the shipped extra data (MenuType implements this). */
    T create(int windowId, Inventory playerInventory, RegistryFriendlyByteBuf extraData);
}
