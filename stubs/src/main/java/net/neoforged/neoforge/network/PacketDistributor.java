// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: sends payloads. Each payload
// is encoded through its registered STREAM_CODEC; to a client the bytes go to standin.ClientBridge, to
// the server they are decoded and the server handler runs with the client's player. A payload type the
// receiving side has no channel for fails, as in NeoForge.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistration;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import standin.ClientBridge;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the client (attached to one player) to the server. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The sender is whichever player ClientBridge reports, where NeoForge sends over the
        // client's own connection to the server.
        ServerPlayer player = ClientBridge.player();
        if (player == null) {
            throw new IllegalStateException("No client is connected to send " + payload.type().id() + " from");
        }
        List<CustomPacketPayload> all = list(payload, payloads);
        for (CustomPacketPayload p : all) {
            PayloadRegistration<?> registration = NetworkRegistry.get(p.type().id());
            if (registration == null || !registration.toServer()) {
                throw new UnsupportedOperationException("Payload " + p.type().id() + " may not be sent to the server!");
            }
        }
        IPayloadContext context = new ServerContext(player);
        // In NeoForge the payload goes over the connection and is handled later on the server.
        // Here each payload is encoded, decoded and handled at once on the calling thread, before
        // sendToServer returns.
        for (CustomPacketPayload p : all) {
            PayloadRegistration<?> registration = NetworkRegistry.get(p.type().id());
            byte[] bytes = registration.encode(p, player.server.registryAccess());
            registration.handle(registration.decode(bytes, player.server.registryAccess()), context);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> all = list(payload, payloads);
        for (CustomPacketPayload p : all) {
            PayloadRegistration<?> registration = NetworkRegistry.get(p.type().id());
            if (registration == null || !registration.toClient() || !player.connection.hasChannel(p.type())) {
                throw new UnsupportedOperationException("Payload " + p.type().id() + " may not be sent to the client!");
            }
        }
        for (CustomPacketPayload p : all) {
            byte[] bytes = NetworkRegistry.get(p.type().id()).encode(p, player.server.registryAccess());
            ClientBridge.deliver(player, p.type(), bytes);
        }
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : new ArrayList<>(level.players())) {
            sendToPlayer(player, payload, payloads);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " to all players: no server is running");
        }
        for (ServerPlayer player : new ArrayList<>(server.getPlayerList().getPlayers())) {
            sendToPlayer(player, payload, payloads);
        }
    }

    private static List<CustomPacketPayload> list(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<CustomPacketPayload> all = new ArrayList<>();
        all.add(payload);
        all.addAll(List.of(payloads));
        return all;
    }

    /** The context a server-side handler gets: the player whose client sent the payload. */
    private record ServerContext(ServerPlayer player) implements IPayloadContext {
    }
}
