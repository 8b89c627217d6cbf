// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStartingEvent: the server is about to start (after the permission nodes are gathered).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
