/*
 * Carries a war's end result to one player: whether they won, a side UUID and the enemy's name. An
 * inline codec writes the three fields in a fixed order.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** End-of-war result sent to a player. */
public record VictoryPayload(boolean victory, UUID side, String enemyName) implements CustomPacketPayload {
    public static final Type<VictoryPayload> TYPE = new Type<>(IxvariaMod.id("victory"));

    /**
     * Java evaluates constructor arguments left to right, so the reads happen in the same order as
     * the writes: boolean, UUID, string.
     */
    public static final StreamCodec<FriendlyByteBuf, VictoryPayload> STREAM_CODEC =
            CustomPacketPayload.codec((payload, buf) -> {
                buf.writeBoolean(payload.victory);
                buf.writeUUID(payload.side);
                buf.writeUtf(payload.enemyName);
            }, buf -> new VictoryPayload(buf.readBoolean(), buf.readUUID(), buf.readUtf()));

    @Override
    public Type<VictoryPayload> type() {
        return TYPE;
    }
}
