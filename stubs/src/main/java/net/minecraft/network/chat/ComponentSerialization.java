// Stand-in for Minecraft's net.minecraft.network.chat.ComponentSerialization: components cross the
// wire as their JSON text form (Component.Serializer), read back into an equal component.
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    private static final int MAX_LENGTH = 262144;

    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = StreamCodec.of(
            (buf, component) -> buf.writeUtf(Component.Serializer.toJson(component, buf.registryAccess()), MAX_LENGTH),
            buf -> Component.Serializer.fromJson(buf.readUtf(MAX_LENGTH), buf.registryAccess()));

    private ComponentSerialization() {}
}
