package com.ixvaria.country;

import com.ixvaria.menu.CountryChestMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * A dissolved country's chest goes back to its former leader.
 *
 * <p>Everything is pulled into a local list before the refund is placed: directly into the
 * leader's inventory if they are online, otherwise held until they next log in.
 */
public final class ChestRefund {

    private ChestRefund() {}

    public static void refund(MinecraftServer server, Country country) {
        CountryChest chest = country.chest();

        // Nobody keeps a window into the chest while it is emptied.
        for (ServerPlayer viewer : server.getPlayerList().getPlayers()) {
            // Viewers are closed out before the slots are emptied, so nobody moves items while the
            // refund is gathered.
            if (viewer.containerMenu instanceof CountryChestMenu menu
                    && menu.container() == chest) {
                viewer.closeContainer();
            }
        }

        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            ItemStack stack = chest.removeItemNoUpdate(slot);
            if (!stack.isEmpty()) items.add(stack);
        }
        // An empty chest leads to nothing being stored or announced.
        if (items.isEmpty()) return;

        ServerPlayer leader = server.getPlayerList().getPlayer(country.leader());
        if (leader != null) {
            give(leader, items);
        } else {
            // Held until the leader next shows up.
            RefundData.get(server).add(country.leader(), items);
        }
    }

    private static void give(ServerPlayer player, List<ItemStack> items) {
        for (ItemStack stack : items) {
            // Whatever does not fit in the inventory is dropped at the player.
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
        // The count is the number of stacks, not of items.
        player.sendSystemMessage(
                Component.translatable("ixvaria.msg.chest_refund", items.size())
                        .withStyle(ChatFormatting.GOLD));
    }

    public static void onLogin(ServerPlayer player) {
        List<ItemStack> items = RefundData.get(player.server).take(player.getUUID());
        if (!items.isEmpty()) give(player, items);
    }
}
