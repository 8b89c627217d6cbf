/*
 * Sends a player's plot selection to the client as a dimension name and two optional corner
 * positions. Either corner may be absent, for example while only the first has been picked. The
 * composite codec encodes the fields in the order listed. Each optional is written as a presence
 * flag followed by a block position only when present.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A player's plot selection: dimension plus up to two corners. */
public record SelectionPayload(
        String dimension,
        Optional<BlockPos> first,
        Optional<BlockPos> second
) implements CustomPacketPayload {

    public static final Type<SelectionPayload> TYPE =
            new Type<>(IxvariaMod.id("selection"));

    public static final StreamCodec<FriendlyByteBuf, SelectionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SelectionPayload::dimension,
            ByteBufCodecs.optional(BlockPos.STREAM_CODEC), SelectionPayload::first,
            ByteBufCodecs.optional(BlockPos.STREAM_CODEC), SelectionPayload::second,
            SelectionPayload::new);

    @Override
    public Type<SelectionPayload> type() {
        return TYPE;
    }
}
