// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener: the client
// side the game packets are addressed to (only a type marker here; the stand-in connection prints them).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
