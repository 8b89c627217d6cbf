/*
 * Carries the country owning the land a player has just entered, or an empty Optional for
 * unclaimed land, together with a text message. The codec writes a presence flag before the
 * optional UUID, so the reader knows whether a UUID follows.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Sent when entering land: owning country (empty = unclaimed) plus a message. */
public record TerritoryEnterPayload(Optional<UUID> country, String message) implements CustomPacketPayload {
    public static final Type<TerritoryEnterPayload> TYPE = new Type<>(IxvariaMod.id("territory_enter"));

    public static final StreamCodec<FriendlyByteBuf, TerritoryEnterPayload> STREAM_CODEC =
            CustomPacketPayload.codec(TerritoryEnterPayload::write, TerritoryEnterPayload::read);

    private void write(FriendlyByteBuf buf) {
        // The presence flag must come first; read() checks it before deciding whether to consume
        // 16 bytes of UUID.
        buf.writeBoolean(country.isPresent());
        country.ifPresent(buf::writeUUID);
        buf.writeUtf(message);
    }

    private static TerritoryEnterPayload read(FriendlyByteBuf buf) {
        // Fields are read in the same order write() produced them: flag, optional UUID, then the
        // message.
        Optional<UUID> country = buf.readBoolean() ? Optional.of(buf.readUUID()) : Optional.empty();
        return new TerritoryEnterPayload(country, buf.readUtf());
    }

    @Override
    public Type<TerritoryEnterPayload> type() {
        return TYPE;
    }
}
