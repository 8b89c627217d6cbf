/*
 * Carries one string id to a client as a custom payload.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The server's world identity. */
public record WorldIdPayload(String id) implements CustomPacketPayload {
    public static final Type<WorldIdPayload> TYPE = new Type<>(IxvariaMod.id("world_id"));

    /**
     * Writing sets no length limit of its own, but reading caps the string at 64 characters, so a
     * longer id fails to decode on the receiving side.
     */
    public static final StreamCodec<FriendlyByteBuf, WorldIdPayload> STREAM_CODEC = CustomPacketPayload.codec(
            (p, b) -> b.writeUtf(p.id()),
            b -> new WorldIdPayload(b.readUtf(64)));

    @Override
    public Type<WorldIdPayload> type() {
        return TYPE;
    }
}
