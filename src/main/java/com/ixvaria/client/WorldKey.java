package com.ixvaria.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/**
 * Identifica a sessao corrente: o mundo local ou o servidor em que se esta jogando.
 */
public final class WorldKey {

    private WorldKey() {
    }

    /** A chave do mundo em que se esta JOGANDO. Muda a cada troca de mundo. */
    public static String current() {
        Minecraft mc = Minecraft.getInstance();
        String key;
        // Singleplayer uses the level name. Multiplayer uses the server address, or "unknown" when
        // no server data exists.
        if (mc.getSingleplayerServer() != null) {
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
