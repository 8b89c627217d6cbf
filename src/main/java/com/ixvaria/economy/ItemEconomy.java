package com.ixvaria.economy;

import com.ixvaria.admin.ServerSettingsData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The configured item is the money, and nothing needs installing. */
public final class ItemEconomy implements Economy {
    @Override
    public String id() {
        return "items";
    }

    @Override
    public boolean available() {
        return true; // It is the fallback and needs nothing, so it must always answer yes.
    }

    private static Item currency(ServerPlayer player) {
        return ServerSettingsData.get(player.server).currency();
    }

    @Override
    public Component currencyName() {
        return ServerSettingsData.get().currency().getDescription();
    }

    @Override
    public boolean withdraw(ServerPlayer player, long amount) {
        Item currency = currency(player);
        // Nothing is removed unless the whole amount is there.
        if (player.getInventory().countItem(currency) < amount) return false;
        // The int cast is fine: "countItem" just proved the inventory holds at least amount items.
        player.getInventory().clearOrCountMatchingItems(stack -> stack.is(currency), (int) amount, player.inventoryMenu.getCraftSlots());
        return true;
    }

    @Override
    public void deposit(ServerPlayer player, long amount) {
        Item currency = currency(player);
        long left = amount;
        // Zero or negative amounts give nothing.
        while (left > 0) {
            // The amount is split into stacks of the item's default maximum: 150 with a maximum of
            // 64 gives 64, 64 and 22.
            ItemStack stack = new ItemStack(currency, (int) Math.min(left, currency.getDefaultMaxStackSize()));
            left -= stack.getCount();
            // What does not fit into the inventory is dropped at the player's feet.
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
    }
}
