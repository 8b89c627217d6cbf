// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: sends the player's slot
// clicks to the server. The click runs on the server's menu (as the click packet would) and the client's
// copy of the menu is then filled from it (as the content packet would).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final ServerPlayer server;

    public MultiPlayerGameMode(ServerPlayer server) {
        this.server = server;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu serverMenu = server.containerMenu;
        if (serverMenu.containerId == containerId) {
            serverMenu.clicked(slotId, button, clickType, server);
        }
        syncMenu(player.containerMenu, serverMenu);
    }

    /** Copies the server menu's slots and carried item into the client's copy of the same menu. */
    public static void syncMenu(AbstractContainerMenu client, AbstractContainerMenu server) {
        if (client.containerId != server.containerId) {
            return;
        }
        for (int i = 0; i < Math.min(client.slots.size(), server.slots.size()); i++) {
            client.getSlot(i).set(server.getSlot(i).getItem().copy());
        }
        client.setCarried(server.getCarried().copy());
    }
}
