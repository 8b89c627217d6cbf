// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: the slots of an
// open container screen and the item on the cursor; clicks move items for real.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps no client-sync state such as a state id, remote slot copies, data slots or listeners, and
 * has no broadcastChanges, unlike the real menu; clicks change only these slot containers and the
 * cursor stack.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) items.add(slot.getItem());
        return items;
    }

    /** Shift-click: moves the slot's stack elsewhere; returns a copy of what was there, or EMPTY. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Called when the menu closes: the item on the cursor goes back to the player. */
    public void removed(Player player) {
        // Runs for any player on either side, alive or dead; the real menu does this only for a
        // server player, and drops the stack instead when that player has disconnected.
        if (!carried.isEmpty()) {
            if (player.isAlive()) {
                player.getInventory().placeItemBackInInventory(carried);
            } else {
                player.drop(carried, false);
            }
            carried = ItemStack.EMPTY;
        }
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        switch (clickType) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> quickMove(slotId, player);
            case SWAP -> swap(slotId, button, player);
            case THROW -> throwItem(slotId, button, player);
            // CLONE, QUICK_CRAFT and PICKUP_ALL do nothing in this stub, while the real menu
            // handles creative middle-click copies, drag-spreading across slots and double-click
            // gathering.
            default -> {
            }
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (button != 0 && button != 1) return;
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0 || carried.isEmpty()) carried = ItemStack.EMPTY;
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                // Left takes all, right takes the larger half.
                int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                Optional<ItemStack> taken = slot.tryRemove(count, Integer.MAX_VALUE, player);
                taken.ifPresent(stack -> {
                    carried = stack;
                    slot.onTake(player, stack);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack fromSlot = inSlot;
                    slot.setByPlayer(carried);
                    carried = fromSlot;
                    slot.onTake(player, fromSlot);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                // The slot refuses the cursor's stack, so its items join the cursor instead.
                int room = carried.getMaxStackSize() - carried.getCount();
                slot.tryRemove(inSlot.getCount(), room, player).ifPresent(stack -> {
                    carried.grow(stack.getCount());
                    slot.onTake(player, stack);
                });
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
        slot.setChanged();
    }

    private void quickMove(int slotId, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (!slot.mayPickup(player)) return;
        ItemStack moved = quickMoveStack(player, slotId);
        // Repeats while the slot still holds more of the same item and something moved.
        while (!moved.isEmpty() && slot.getItem().is(moved.getItem())) {
            moved = quickMoveStack(player, slotId);
        }
    }

    private void swap(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        if (!(button >= 0 && button < Inventory.getSelectionSize()) && button != Inventory.SLOT_OFFHAND) return;
        Slot slot = slots.get(slotId);
        Inventory inventory = player.getInventory();
        ItemStack hotbar = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (hotbar.isEmpty() && inSlot.isEmpty()) return;
        if (hotbar.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        } else if (inSlot.isEmpty()) {
            if (slot.mayPlace(hotbar)) {
                int max = slot.getMaxStackSize(hotbar);
                if (hotbar.getCount() > max) {
                    slot.setByPlayer(hotbar.split(max));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.setByPlayer(hotbar);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(hotbar)) {
            int max = slot.getMaxStackSize(hotbar);
            if (hotbar.getCount() > max) {
                slot.setByPlayer(hotbar.split(max));
                slot.onTake(player, inSlot);
                if (!inventory.add(inSlot)) player.drop(inSlot, true);
            } else {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(hotbar);
                slot.onTake(player, inSlot);
            }
        }
    }

    private void throwItem(int slotId, int button, Player player) {
        if (!carried.isEmpty() || slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        int count = button == 0 ? 1 : slot.getItem().getCount();
        ItemStack thrown = slot.safeTake(count, Integer.MAX_VALUE, player);
        if (!thrown.isEmpty()) player.drop(thrown, true);
    }

    /**
     * Moves the stack into the slots from {@code start} (inclusive) to {@code end} (exclusive):
     * first onto stacks of the same item, then into the first empty slot that takes it. The
     * stack shrinks by what moved; true if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                if (here.isEmpty() || !ItemStack.isSameItemSameComponents(stack, here)) continue;
                int room = slot.getMaxStackSize(here) - here.getCount();
                int amount = Math.min(room, stack.getCount());
                if (amount > 0) {
                    here.grow(amount);
                    stack.shrink(amount);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int n = 0; n < end - start; n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
