// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: the basic wire codecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.Utf8String;

/**
 * Holds only BOOL, STRING_UTF8 and optional out of Minecraft's many codecs.
 */
public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, value) -> Utf8String.write(buf, value, 32767),
            buf -> Utf8String.read(buf, 32767));

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }
}
