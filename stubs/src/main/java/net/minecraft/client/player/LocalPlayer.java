// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player. The host
// keeps it in step with the server's player each client tick (position, rotation, level, inventory), as
// the game's packets would. Messages meant only for this client are printed as "[NAME] text" or
// "[NAME action bar] text".
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

import standin.Output;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final Minecraft minecraft;
    private final ServerPlayer server;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer server) {
        super(level, server.getGameProfile());
        this.minecraft = minecraft;
        this.server = server;
        syncFromServer(level);
    }

    /** Host side: the server's player this client plays. */
    public ServerPlayer serverPlayer() {
        return server;
    }

    /** Host side: takes over the server player's level, place, look and inventory. */
    public void syncFromServer(ClientLevel level) {
        if (level() != level) {
            setLevel(level);
        }
        moveTo(server.getX(), server.getY(), server.getZ(), server.getYRot(), server.getXRot());
        Inventory mine = getInventory();
        Inventory theirs = server.getInventory();
        for (int i = 0; i < theirs.getContainerSize(); i++) {
            mine.setItem(i, theirs.getItem(i).copy());
        }
        mine.selected = theirs.selected;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        Output.line("[" + getGameProfile().getName() + (actionBar ? " action bar] " : "] ") + message.getString());
    }

    /** Closes the open menu here and on the server (the close packet), and the screen with it. */
    @Override
    public void closeContainer() {
        if (server.containerMenu.containerId == containerMenu.containerId && server.hasContainerOpen()) {
            server.closeContainer();
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
        minecraft.setScreen(null);
    }
}
