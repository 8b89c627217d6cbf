// Stand-in for Minecraft's net.minecraft.server.ServerScoreboard: the server's scoreboard. Team
// membership is real (nametag prefixes come from it); the packets Minecraft sends clients about
// team changes are left out until a client needs them.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
    public ServerScoreboard(MinecraftServer server) {
    }
}
