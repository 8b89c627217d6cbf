package com.ixvaria.menu;

import com.ixvaria.country.CountryChest;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The country chest window: {@code rows} rows of the chest, then the player's inventory and
 * hotbar, laid out for CountryChestScreen.
 */
public class CountryChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    /** Client side: the rows come from the data CountryService.openChest writes. */
    public CountryChestMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
        this(id, inventory, new SimpleContainer(CountryChest.SIZE), data.readVarInt());
    }

    public CountryChestMenu(int id, Inventory inventory, Container container, int rows) {
        super(IxvariaMenus.COUNTRY_CHEST.get(), id);
        this.container = container;
        this.rows = rows;
        // Starts the chest's audit of this player's session; removed() ends it.
        container.startOpen(inventory.player);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(container, col + row * 9, 11 + col * 18, 31 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + col + row * 9, 11 + col * 18, inventoryTop() + 1 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 11 + col * 18, hotbarTop() + 1));
        }
    }

    public Container container() {
        return container;
    }

    public int rows() {
        return rows;
    }

    /** The chest's slots come first: indexes 0 to chestSlots() - 1. */
    public int chestSlots() {
        return rows * 9;
    }

    /** Top of the player inventory: header, the chest rows and the inventory label. */
    public int inventoryTop() {
        return 30 + rows * 18 + 22;
    }

    public int hotbarTop() {
        return inventoryTop() + 58;
    }

    /** Shift-click moves a stack between the chest and the player's slots. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        boolean done = index < chestSlots()
                ? moveItemStackTo(stack, chestSlots(), slots.size(), true)
                : moveItemStackTo(stack, 0, chestSlots(), false);
        if (!done) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return moved;
    }

    /** The country chest books each click to the clicking player's session. */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (container instanceof CountryChest chest) {
            chest.act(player, () -> super.clicked(slotId, button, clickType, player));
        } else {
            super.clicked(slotId, button, clickType, player);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
