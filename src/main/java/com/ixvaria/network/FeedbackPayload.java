/*
 * Sends a chat component and an error flag to the client; the composite codec writes the message,
 * then the boolean, and rebuilds the record through its constructor.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record FeedbackPayload(Component message, boolean error) implements CustomPacketPayload {
    public static final Type<FeedbackPayload> TYPE =
            new Type<>(IxvariaMod.id("feedback"));

    /**
     * The component codec needs registry access, which is why this payload uses
     * RegistryFriendlyByteBuf rather than a plain FriendlyByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FeedbackPayload> STREAM_CODEC = StreamCodec.composite(
            ComponentSerialization.TRUSTED_STREAM_CODEC, FeedbackPayload::message,
            ByteBufCodecs.BOOL, FeedbackPayload::error,
            FeedbackPayload::new);

    @Override
    public Type<FeedbackPayload> type() {
        return TYPE;
    }
}
