package com.ixvaria.menu;

import com.ixvaria.block.IxvariaBlocks;
import com.ixvaria.country.Country;
import com.ixvaria.country.TreasuryContainer;
import com.ixvaria.country.TreasuryService;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The treasury window: six rows of coins (the country balance as currency items) above the
 * player's inventory, laid out for TreasuryScreen. On the server, taking needs
 * {@link TreasuryService#canTake}, only the currency goes in, and each click's net coin change is
 * booked through {@link TreasuryService#moved}.
 */
public class TreasuryMenu extends AbstractContainerMenu {
    private static final int INVENTORY_TOP = 160;

    private final Container container;
    /** Null in the client copy, which only mirrors the slots. */
    @Nullable
    private final Country country;
    private final BlockPos pos;

    /** Client side, from the position TreasuryService.open ships. */
    public TreasuryMenu(int id, Inventory inventory, BlockPos pos) {
        this(id, inventory, new SimpleContainer(TreasuryContainer.SIZE), null, pos);
    }

    public TreasuryMenu(int id, Inventory inventory, Container container, @Nullable Country country, BlockPos pos) {
        super(IxvariaMenus.TREASURY.get(), id);
        this.container = container;
        this.country = country;
        this.pos = pos;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                int index = col + row * 9;
                addSlot(new Slot(container, index, 11 + col * 18, 31 + row * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return container.canPlaceItem(index, stack);
                    }

                    @Override
                    public boolean mayPickup(Player player) {
                        return mayTake(player);
                    }
                });
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + col + row * 9, 11 + col * 18, INVENTORY_TOP + 1 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 11 + col * 18, INVENTORY_TOP + 59));
        }
    }

    /** The treasury's slots come first. */
    public int coinSlots() {
        return container.getContainerSize();
    }

    private boolean mayTake(Player player) {
        return country == null
                || player instanceof ServerPlayer serverPlayer && TreasuryService.canTake(serverPlayer, country);
    }

    /** Books the coins this click moved in or out, as a deposit or a withdrawal. */
    @Override
    public void clicked(int slot, int button, ClickType clickType, Player player) {
        long before = coins();
        super.clicked(slot, button, clickType, player);
        long moved = coins() - before;
        if (moved != 0 && country != null && player instanceof ServerPlayer serverPlayer) {
            TreasuryService.moved(serverPlayer, country, moved);
        }
    }

    private long coins() {
        return container instanceof TreasuryContainer treasury ? treasury.coins() : 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        boolean done = index < coinSlots()
                ? moveItemStackTo(stack, coinSlots(), slots.size(), true)
                : moveItemStackTo(stack, 0, coinSlots(), false);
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

    /** Open while the treasury block stands and the player is within 8 blocks of it. */
    @Override
    public boolean stillValid(Player player) {
        return player.level().getBlockState(pos).is(IxvariaBlocks.TREASURY.get())
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
