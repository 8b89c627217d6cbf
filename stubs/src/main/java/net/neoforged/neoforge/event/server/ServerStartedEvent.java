// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStartedEvent: the server has started and is ready for players.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
