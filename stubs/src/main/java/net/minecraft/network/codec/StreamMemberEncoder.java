// Stand-in for Minecraft's net.minecraft.network.codec.StreamMemberEncoder: an encoder written as a
// method of the value (value first, then the buffer).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
