// Stand-in for Minecraft's net.minecraft.client.server.IntegratedServer: the server of a single-player
// game. The stand-in client always joins the stand-in dedicated server, so none is ever made
// (Minecraft.getSingleplayerServer() is null).
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldDir) {
        super(worldDir);
    }
}
