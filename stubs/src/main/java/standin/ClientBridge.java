// Stand-in host: where the server hands things to a player's client. One client per run (Minecraft, started
// the first time a player joins with it), attached to that player: it gets every registered play-to-client
// channel, its payloads arrive as bytes and are decoded through their STREAM_CODEC and handled on the client,
// the menus the server opens are built again on the client from the shipped bytes and shown with their
// screen, its system messages go through the client's chat, and each server tick runs a client tick and a frame.
package standin;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import journeymap.api.v2.client.JourneyMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistration;

import org.jetbrains.annotations.Nullable;

public final class ClientBridge {
    private static ServerPlayer attached;
    /** The last bytes of each payload type that reached the client: an unchanged resend is not printed. */
    private static final Map<ResourceLocation, byte[]> lastPayload = new HashMap<>();

    private ClientBridge() {}

    /** The player the client is attached to, or null when no player joined with the client. */
    public static ServerPlayer player() {
        return attached;
    }

    /** The client while it is attached to a player, else null. */
    @Nullable
    static Minecraft client() {
        return attached == null ? null : Minecraft.getInstance();
    }

    /**
     * Host side: the client joins as this player (started first if this run has none yet, in gameDirectory,
     * with JourneyMap when the run has it); the connection gets every registered payload channel.
     */
    static void attach(ServerPlayer player, Path gameDirectory, boolean journeyMap) {
        Minecraft minecraft = Minecraft.start(gameDirectory);
        if (journeyMap && JourneyMap.running() == null) {
            JourneyMap.start(Loader.load().journeyMapPlugins());
            Output.line("[host] JourneyMap started");
        }
        attached = player;
        lastPayload.clear();
        player.connection.channels().addAll(clientChannels());
        minecraft.join(player);
    }

    /**
     * Host side: the player left; the client logs out (ClientPlayerNetworkEvent.LoggingOut), runs the tick the
     * game's client runs next with no level, and goes with it.
     */
    static void detach(ServerPlayer player) {
        if (attached == player) {
            Minecraft.getInstance().leave();
            Minecraft.getInstance().tick();
            attached = null;
        }
    }

    /** Host side: one client tick and one frame after a server tick, while the client is attached. */
    static void tick() {
        Minecraft minecraft = client();
        if (minecraft != null) {
            minecraft.tick();
            minecraft.renderFrame();
        }
    }

    /** The server opened a menu for this player; extraData is what the menu type's factory reads on the client. */
    public static void openMenu(ServerPlayer player, AbstractContainerMenu menu, Component title, byte[] extraData) {
        Output.line("[" + name(player) + "] opened " + title.getString());
        if (player == attached) {
            Minecraft.getInstance().openMenu(menu.getType(), menu.containerId, title, extraData);
        }
    }

    /**
     * A payload reached this player's connection, encoded by its own codec: the client decodes it and runs its
     * handler. A line is printed when the payload differs from the last one of its type.
     */
    public static void deliver(ServerPlayer player, CustomPacketPayload.Type<?> type, byte[] bytes) {
        if (player != attached) {
            Output.line("[" + name(player) + " payload] " + type.id() + " (" + bytes.length + " bytes)");
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (!Arrays.equals(lastPayload.put(type.id(), bytes), bytes)) {
            Output.line("[" + name(player) + " payload] " + type.id());
        }
        PayloadRegistration<?> registration = NetworkRegistry.get(type.id());
        CustomPacketPayload payload = registration.decode(bytes, minecraft.level.registryAccess());
        IPayloadContext onClient = () -> minecraft.player;
        registration.handle(payload, onClient);
    }

    /**
     * A system message (or, overlay, an action-bar message) to this player: the client's chat shows it (after
     * ClientChatReceivedEvent, which may change or cancel it); a player without the client just gets it printed.
     */
    public static void systemMessage(ServerPlayer player, Component message, boolean overlay) {
        if (player == attached) {
            Minecraft.getInstance().receiveSystemMessage(message, overlay);
        } else {
            Output.line("[" + name(player) + (overlay ? " action bar] " : "] ") + message.getString());
        }
    }

    private static String name(ServerPlayer player) {
        return player.getGameProfile().getName();
    }

    /** The payload channels the modded client has: every registered play-to-client payload. */
    private static Set<ResourceLocation> clientChannels() {
        Set<ResourceLocation> channels = new LinkedHashSet<>();
        for (PayloadRegistration<?> registration : NetworkRegistry.all()) {
            if (registration.toClient()) {
                channels.add(registration.type().id());
            }
        }
        return channels;
    }
}
