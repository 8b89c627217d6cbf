/*
 * Carries the server logo to the client as PNG bytes. Reading accepts at most MAX_BYTES = 256 *
 * 1024 = 262,144 bytes, so a longer array fails to decode on the receiving side.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The server logo as PNG bytes. */
public record ServerLogoPayload(byte[] png) implements CustomPacketPayload {

    /** Largest logo accepted when reading from the buffer. */
    public static final int MAX_BYTES = 256 * 1024;

    public static final Type<ServerLogoPayload> TYPE =
            new Type<>(IxvariaMod.id("server_logo"));

    public static final StreamCodec<FriendlyByteBuf, ServerLogoPayload> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (p, buf) -> buf.writeByteArray(p.png()),
                    buf -> new ServerLogoPayload(buf.readByteArray(MAX_BYTES)));

    @Override
    public Type<ServerLogoPayload> type() {
        return TYPE;
    }
}
