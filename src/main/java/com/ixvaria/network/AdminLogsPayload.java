/*
 * Carries a list of text lines in one custom packet payload. The codec writes a VarInt count
 * followed by each line as a length-prefixed UTF string, and reads them back in the same order
 * into a new list.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record AdminLogsPayload(List<String> lines) implements CustomPacketPayload {
    public static final Type<AdminLogsPayload> TYPE =
            new Type<>(IxvariaMod.id("admin_logs"));

    public static final StreamCodec<FriendlyByteBuf, AdminLogsPayload> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> buf.writeCollection(payload.lines, FriendlyByteBuf::writeUtf),
                    buf -> new AdminLogsPayload(buf.readList(FriendlyByteBuf::readUtf)));

    @Override
    public Type<AdminLogsPayload> type() {
        return TYPE;
    }
}
