// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a vanilla packet sent to a
// connection (the stand-in connection records and prints it; nothing is drawn).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
