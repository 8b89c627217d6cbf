/*
 * Keeps a list of item stacks per player UUID and stores it as saved data on the overworld under
 * one fixed name. Callers get the shared instance, then use add to append stacks and take to
 * remove a player's whole list. Both mark the data dirty when they change the map, so save writes
 * one list tag per UUID-string key.
 */
package com.ixvaria.country;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player items waiting to be handed back, persisted with the overworld.
 */
public class RefundData extends SavedData {

	private static final Factory<RefundData> FACTORY =
			new Factory<>(RefundData::new, RefundData::load, null);

	/** Pending refund items per player. */
	private final Map<UUID, List<ItemStack>> pending = new HashMap<>();

	public static RefundData get(MinecraftServer server) {
		// Runs load when stored data exists, otherwise the no-argument constructor.
		return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "ixvaria_refunds");
	}

	/** Queues items for a player and persists them. */
	public void add(UUID player, List<ItemStack> items) {
		pending.computeIfAbsent(player, u -> new ArrayList<>()).addAll(items);
		setDirty();
	}

	/** Removes and returns everything pending for a player. */
	public List<ItemStack> take(UUID player) {
		List<ItemStack> items = pending.remove(player);
		if (items == null) {
			// Nothing changed, so the data is not marked dirty.
			return List.of();
		}
		setDirty();
		return items;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		pending.forEach((player, items) -> {
			ListTag list = new ListTag();
			for (ItemStack stack : items) {
				// Empty stacks are not written, so a player's saved list may be empty.
				if (!stack.isEmpty()) {
					list.add(stack.save(registries));
				}
			}
			tag.put(player.toString(), list);
		});
		return tag;
	}

	private static RefundData load(CompoundTag tag, HolderLookup.Provider registries) {
		RefundData data = new RefundData();
		for (String key : tag.getAllKeys()) {
			List<ItemStack> items = new ArrayList<>();
			for (Tag element : tag.getList(key, Tag.TAG_COMPOUND)) {
				ItemStack.parse(registries, element).ifPresent(items::add);
			}
			// A key whose stacks are all absent or unparseable gets no map entry.
			if (!items.isEmpty()) {
				data.pending.put(UUID.fromString(key), items);
			}
		}
		return data;
	}
}
