// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's
// connection. Packets sent to it are recorded and printed ("[NAME packet] ..."); it knows which
// payload channels the player's client has (the host fills channels()).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.Output;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();
    private final Set<ResourceLocation> channels = new HashSet<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
        Output.line("[" + player.getGameProfile().getName() + " packet] " + packet);
    }

    /** Every packet sent to this player so far. */
    public List<Packet<?>> sent() {
        return sent;
    }

    /** The payload channels the player's client has registered; the host fills it. */
    public Set<ResourceLocation> channels() {
        return channels;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type.id());
    }

    public boolean hasChannel(ResourceLocation channel) {
        return channels.contains(channel);
    }
}
