// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 main slots (0-8 the
// hotbar), 4 armor slots (36-39) and the offhand (40), with the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private static final int SELECTION_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public static int getSelectionSize() {
        return SELECTION_SIZE;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    /**
     * Adds the stack: first onto stacks of the same item (held, offhand, then main slots), then
     * into empty main slots. The stack shrinks by what went in; true when all of it did.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        topUp(getSelected(), stack);
        topUp(offhand.get(0), stack);
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) topUp(items.get(i), stack);
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
            }
        }
        setChanged();
        return stack.isEmpty();
    }

    private void topUp(ItemStack target, ItemStack stack) {
        if (stack.isEmpty() || target.isEmpty() || !ItemStack.isSameItemSameComponents(target, stack)) return;
        int moved = Math.min(stack.getCount(), getMaxStackSize(target) - target.getCount());
        if (moved > 0) {
            target.grow(moved);
            stack.shrink(moved);
        }
    }

    /** Adds what fits and drops the rest at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    @Override
    public int countItem(Item item) {
        int count = 0;
        for (List<ItemStack> compartment : compartments) {
            for (ItemStack stack : compartment) {
                if (stack.is(item)) count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Removes up to {@code max} matching items from the inventory, the crafting grid and the
     * cursor (a negative max removes all; 0 only counts). Returns how many matched.
     */
    public int clearOrCountMatchingItems(Predicate<ItemStack> filter, int max, Container craftSlots) {
        boolean simulate = max == 0;
        int total = ContainerHelper.clearOrCountMatchingItems(this, filter, max, simulate);
        total += ContainerHelper.clearOrCountMatchingItems(craftSlots, filter, max < 0 ? -1 : max - total, simulate);
        ItemStack carried = player.containerMenu.getCarried();
        total += ContainerHelper.clearOrCountMatchingItems(carried, filter, max < 0 ? -1 : max - total, simulate);
        if (carried.isEmpty()) player.containerMenu.setCarried(ItemStack.EMPTY);
        return total;
    }

    // ---- Container: slots 0-35 main, 36-39 armor, 40 offhand ----

    private NonNullList<ItemStack> compartmentOf(int slot) {
        if (slot < INVENTORY_SIZE) return items;
        return slot < SLOT_OFFHAND ? armor : offhand;
    }

    private int indexIn(int slot) {
        if (slot < INVENTORY_SIZE) return slot;
        return slot < SLOT_OFFHAND ? slot - INVENTORY_SIZE : 0;
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + 4 + 1;
    }

    @Override
    public boolean isEmpty() {
        for (List<ItemStack> compartment : compartments) {
            for (ItemStack stack : compartment) {
                if (!stack.isEmpty()) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return compartmentOf(slot).get(indexIn(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return ContainerHelper.removeItem(compartmentOf(slot), indexIn(slot), amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return ContainerHelper.takeItem(compartmentOf(slot), indexIn(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < getContainerSize()) compartmentOf(slot).set(indexIn(slot), stack);
    }

    /**
     * Does nothing. Minecraft's Inventory counts each change here (getTimesChanged), which this
     * stub does not track.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // Fails as soon as the player is dead, even before removal. Minecraft instead checks that
        // the player is not removed and is within 8 blocks.
        return player.isAlive();
    }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> compartment : compartments) compartment.clear();
    }

    // ---- saved with the player: main slots 0-35, armor 100-103, offhand 150 ----

    public ListTag save(ListTag list) {
        var registries = player.level().registryAccess();
        for (int slot = 0; slot < getContainerSize(); slot++) {
            ItemStack stack = getItem(slot);
            if (stack.isEmpty()) continue;
            int saved = slot < INVENTORY_SIZE ? slot : slot < SLOT_OFFHAND ? 100 + slot - INVENTORY_SIZE : 150;
            CompoundTag entry = (CompoundTag) stack.save(registries);
            entry.putByte("Slot", (byte) saved);
            list.add(entry);
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        var registries = player.level().registryAccess();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int saved = entry.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parse(registries, entry).orElse(ItemStack.EMPTY);
            if (saved < INVENTORY_SIZE) {
                items.set(saved, stack);
            } else if (saved >= 100 && saved < 104) {
                armor.set(saved - 100, stack);
            } else if (saved == 150) {
                offhand.set(0, stack);
            }
        }
    }
}
