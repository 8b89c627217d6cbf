/*
 * Sends the client the list of rental plots. Each plot carries its owning country, id, name,
 * description, dimension, inclusive corner positions, price, day count, current renter, paid-until
 * time and whether it is the viewer's own. The codec writes the list with writeCollection using
 * Rental.write, and reads it with readList using Rental.read.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Rental plots sent to the client. */
public record RentalsPayload(List<Rental> rentals) implements CustomPacketPayload {

    public static final Type<RentalsPayload> TYPE =
            new Type<>(IxvariaMod.id("rentals"));

    public static final StreamCodec<FriendlyByteBuf, RentalsPayload> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (p, buf) -> buf.writeCollection(p.rentals(), Rental::write),
                    buf -> new RentalsPayload(buf.readList(Rental::read)));

    public record Rental(UUID country, int id, String name, String description, String dimension,
                         BlockPos min, BlockPos max, long price, int days, String renter,
                         long paidUntil, boolean mine) {

        /**
         * An empty renter string is what marks a plot as not rented.
         */
        public boolean free() {
            return renter.isEmpty();
        }

        /**
         * Corners are inclusive, so each side adds 1. Example: min x 0 and max x 9 give a width of
         * 10.
         */
        public String size() {
            return (max.getX() - min.getX() + 1) + " × " + (max.getY() - min.getY() + 1)
                    + " × " + (max.getZ() - min.getZ() + 1);
        }

        /**
         * read passes its arguments in this same order, since Java evaluates them left to right. A
         * field change needs both methods changed together.
         */
        private static void write(FriendlyByteBuf buf, Rental r) {
            buf.writeUUID(r.country);
            buf.writeVarInt(r.id);
            buf.writeUtf(r.name);
            buf.writeUtf(r.description);
            buf.writeUtf(r.dimension);
            buf.writeBlockPos(r.min);
            buf.writeBlockPos(r.max);
            // Price and days use variable-length encoding, while paidUntil is written as a fixed
            // 8-byte long. read must use the matching calls.
            buf.writeVarLong(r.price);
            buf.writeVarInt(r.days);
            buf.writeUtf(r.renter);
            buf.writeLong(r.paidUntil);
            buf.writeBoolean(r.mine);
        }

        private static Rental read(FriendlyByteBuf buf) {
            return new Rental(buf.readUUID(), buf.readVarInt(), buf.readUtf(), buf.readUtf(),
                    buf.readUtf(), buf.readBlockPos(), buf.readBlockPos(), buf.readVarLong(),
                    buf.readVarInt(), buf.readUtf(), buf.readLong(), buf.readBoolean());
        }
    }

    @Override
    public Type<RentalsPayload> type() {
        return TYPE;
    }
}
