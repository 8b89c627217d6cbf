// Stand-in host: where the server side hands things to a player's client (an opened menu, a payload). No
// client runs yet, so each is printed; the client side comes later.
package standin;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistration;

public final class ClientBridge {
    private static ServerPlayer attached;

    private ClientBridge() {}

    /** The player the client is attached to, or null when no player joined with the client. */
    public static ServerPlayer player() {
        return attached;
    }

    /** Host side: the client joins as this player; its connection gets every registered payload channel. */
    static void attach(ServerPlayer player) {
        attached = player;
        player.connection.channels().addAll(clientChannels());
    }

    /** Host side: the player left; the client goes with it. */
    static void detach(ServerPlayer player) {
        if (attached == player) {
            attached = null;
        }
    }

    /** The server opened a menu for this player; extraData is what the menu type's factory reads on the client. */
    public static void openMenu(ServerPlayer player, AbstractContainerMenu menu, Component title, byte[] extraData) {
        Output.line("[" + player.getGameProfile().getName() + "] opened " + title.getString());
    }

    /** A payload reached this player's connection, encoded by its own codec. */
    public static void deliver(ServerPlayer player, CustomPacketPayload.Type<?> type, byte[] bytes) {
        Output.line("[" + player.getGameProfile().getName() + " payload] " + type.id() + " (" + bytes.length + " bytes)");
    }

    /** The payload channels the modded client has: every registered payload. */
    private static Set<ResourceLocation> clientChannels() {
        Set<ResourceLocation> channels = new LinkedHashSet<>();
        for (PayloadRegistration<?> registration : NetworkRegistry.all()) {
            channels.add(registration.type().id());
        }
        return channels;
    }
}
