// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppingEvent: the server is about to stop, before the final save.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
