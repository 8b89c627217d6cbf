// Stand-in for Minecraft's net.minecraft.world.ContainerHelper: item list helpers and the
// "Items" NBT list (each entry an item stack tag plus its "Slot" byte).
package net.minecraft.world;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        if (slot < 0 || slot >= items.size() || amount <= 0 || items.get(slot).isEmpty()) {
            return ItemStack.EMPTY;
        }
        return items.get(slot).split(amount);
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
        return items.set(slot, ItemStack.EMPTY);
    }

    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items,
            HolderLookup.Provider registries) {
        return saveAllItems(tag, items, true, registries);
    }

    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, boolean alwaysPutTag,
            HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (stack.isEmpty()) continue;
            CompoundTag entry = (CompoundTag) stack.save(registries);
            entry.putByte("Slot", (byte) i);
            list.add(entry);
        }
        if (!list.isEmpty() || alwaysPutTag) tag.put("Items", list);
        return tag;
    }

    public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot < items.size()) {
                items.set(slot, ItemStack.parse(registries, entry).orElse(ItemStack.EMPTY));
            }
        }
    }

    /**
     * Takes (or with {@code simulate} only counts) up to {@code max} matching items out of the
     * container; a negative max means no limit. Returns how many matched.
     */
    public static int clearOrCountMatchingItems(Container container, Predicate<ItemStack> filter, int max,
            boolean simulate) {
        int total = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            int n = clearOrCountMatchingItems(stack, filter, max < 0 ? -1 : max - total, simulate);
            if (n > 0 && !simulate && stack.isEmpty()) container.setItem(i, ItemStack.EMPTY);
            total += n;
        }
        return total;
    }

    public static int clearOrCountMatchingItems(ItemStack stack, Predicate<ItemStack> filter, int max,
            boolean simulate) {
        if (stack.isEmpty() || !filter.test(stack)) return 0;
        // Here a simulated count also stops at max; Minecraft's version returns the whole stack
        // count when simulating, whatever max is.
        int n = max < 0 ? stack.getCount() : Math.min(max, stack.getCount());
        if (!simulate) stack.shrink(n);
        return n;
    }
}
