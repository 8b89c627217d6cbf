/*
 * Sends a flag plus chunk-to-owner entries in one packet. write and read mirror each other field
 * by field, and the codec built from them is what the network layer uses, so any change to one
 * must be made to the other.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Claimed chunks mapped to their owner; an owner may be null.
 */
public record ClaimsPayload(boolean full, Map<Long, UUID> claims) implements CustomPacketPayload {
    public static final Type<ClaimsPayload> TYPE = new Type<>(IxvariaMod.id("claims"));

    public static final StreamCodec<FriendlyByteBuf, ClaimsPayload> STREAM_CODEC =
            CustomPacketPayload.codec(ClaimsPayload::write, ClaimsPayload::read);

    private void write(FriendlyByteBuf buf) {
        buf.writeBoolean(full);
        buf.writeVarInt(claims.size());
        claims.forEach((chunk, owner) -> {
            buf.writeLong(chunk);
            // A presence boolean comes before the owner so that a null owner survives the trip. An
            // entry for chunk 5 with no owner becomes long 5 then false, and read puts 5 mapped to
            // null into the HashMap, which accepts null values.
            buf.writeBoolean(owner != null);
            if (owner != null) buf.writeUUID(owner);
        });
    }

    private static ClaimsPayload read(FriendlyByteBuf buf) {
        boolean full = buf.readBoolean();
        int size = buf.readVarInt();
        Map<Long, UUID> claims = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            long chunk = buf.readLong();
            claims.put(chunk, buf.readBoolean() ? buf.readUUID() : null);
        }
        return new ClaimsPayload(full, claims);
    }

    @Override
    public Type<ClaimsPayload> type() {
        return TYPE;
    }
}
