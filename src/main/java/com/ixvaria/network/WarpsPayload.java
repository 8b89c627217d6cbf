/*
 * Carries a list of warp entries to a client as a custom payload. The codec writes the list size
 * followed by each entry's fields in a fixed order, and reading consumes them in that same order.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The server's warp list as sent to a client.
 */
public record WarpsPayload(List<Entry> warps) implements CustomPacketPayload {
    public static final Type<WarpsPayload> TYPE = new Type<>(IxvariaMod.id("warps"));

    public static final StreamCodec<FriendlyByteBuf, WarpsPayload> STREAM_CODEC = CustomPacketPayload.codec(
            (p, b) -> b.writeCollection(p.warps(), Entry::write),
            b -> new WarpsPayload(b.readList(Entry::read)));

    /** One warp. */
    public record Entry(UUID country, String name, String dimension,
                        int x, int y, int z, boolean open, boolean mine) {
        /**
         * Field order here must match read below; coordinates are written as variable-length ints.
         */
        private static void write(FriendlyByteBuf b, Entry e) {
            b.writeUUID(e.country);
            b.writeUtf(e.name);
            b.writeUtf(e.dimension);
            b.writeVarInt(e.x);
            b.writeVarInt(e.y);
            b.writeVarInt(e.z);
            b.writeBoolean(e.open);
            b.writeBoolean(e.mine);
        }

        private static Entry read(FriendlyByteBuf b) {
            // Java evaluates constructor arguments left to right, so these reads follow the write
            // order: UUID, name, dimension, x, y, z, open, mine.
            return new Entry(b.readUUID(), b.readUtf(), b.readUtf(),
                    b.readVarInt(), b.readVarInt(), b.readVarInt(),
                    b.readBoolean(), b.readBoolean());
        }
    }

    @Override
    public Type<WarpsPayload> type() {
        return TYPE;
    }
}
