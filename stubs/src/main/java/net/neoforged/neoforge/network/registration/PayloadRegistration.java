// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistration: one registered
// payload type with its codec, handler and allowed directions. Host side: encode/decode carry a payload
// as bytes through its own STREAM_CODEC, handle runs the handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public record PayloadRegistration<T extends CustomPacketPayload>(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
        IPayloadHandler<T> handler,
        boolean toClient,
        boolean toServer,
        String version) {

    @SuppressWarnings("unchecked")
    public byte[] encode(CustomPacketPayload payload, RegistryAccess access) {
        ByteBuf raw = Unpooled.buffer();
        codec.encode(new RegistryFriendlyByteBuf(raw, access), (T) payload);
        byte[] bytes = new byte[raw.readableBytes()];
        raw.getBytes(raw.readerIndex(), bytes);
        return bytes;
    }

    /** Decodes a payload; like the game, refuses bytes the codec leaves unread. */
    public T decode(byte[] bytes, RegistryAccess access) {
        ByteBuf raw = Unpooled.wrappedBuffer(bytes);
        T payload = codec.decode(new RegistryFriendlyByteBuf(raw, access));
        if (raw.isReadable()) {
            throw new IllegalStateException("Payload " + type.id() + " was larger than I expected, found "
                    + raw.readableBytes() + " bytes extra whilst reading packet");
        }
        return payload;
    }

    @SuppressWarnings("unchecked")
    public void handle(CustomPacketPayload payload, IPayloadContext context) {
        handler.handle((T) payload, context);
    }
}
