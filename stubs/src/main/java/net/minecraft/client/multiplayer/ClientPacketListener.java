// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's connection.
// Its tab list is the server's player list (as synced).
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    @Nullable
    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        return player == null ? null : new PlayerInfo(player.getGameProfile());
    }
}
