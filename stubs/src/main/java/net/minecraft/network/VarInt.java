// Stand-in for Minecraft's net.minecraft.network.VarInt: 7 bits a byte, high bit = more follows.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Overlong input throws IllegalStateException here; Minecraft's VarInt throws a plain
 * RuntimeException.
 */
public final class VarInt {
    private VarInt() {}

    public static int read(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }
}
