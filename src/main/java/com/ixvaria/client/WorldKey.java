package com.ixvaria.client;

import com.ixvaria.client.map.MapRegions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/**
 * Identifica a sessao corrente: o mundo local ou o servidor em que se esta jogando.
 */
public final class WorldKey {

    /** The id the server sent for its world; empty when none came. */
    private static String serverId = "";

    private WorldKey() {
    }

    /**
     * Keys the session by the server's world id from now on. Map storage opens once per level, so
     * it is reopened under the new key.
     */
    public static void setServerId(String id) {
        if (id.equals(serverId)) return;
        serverId = id;
        MapRegions.switchLevel(Minecraft.getInstance().level);
    }

    /** Forgets the world id, as on leaving a server. */
    public static void clear() {
        serverId = "";
    }

    /** A chave do mundo em que se esta JOGANDO. Muda a cada troca de mundo. */
    public static String current() {
        Minecraft mc = Minecraft.getInstance();
        String key;
        // The server's world id wins, so renaming the world or moving the server keeps the key.
        // Without it, singleplayer uses the level name and multiplayer the server address, or
        // "unknown" when no server data exists.
        if (!serverId.isEmpty()) {
            key = "id_" + serverId;
        } else if (mc.getSingleplayerServer() != null) {
            key = "world_" + mc.getSingleplayerServer().getWorldData().getLevelName();
        } else {
            ServerData server = mc.getCurrentServer();
            key = "server_" + (server == null ? "unknown" : server.ip);
        }
        return safe(key);
    }

    /** Troca todo caractere fora de {@code [A-Za-z0-9_.-]} por {@code _}. */
    public static String safe(String key) {
        return key.replaceAll("[^A-Za-z0-9_.-]", "_");
    }
}
