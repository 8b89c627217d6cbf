// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadHandler: what runs when a
// payload arrives on the side it was sent to.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

@FunctionalInterface
public interface IPayloadHandler<T extends CustomPacketPayload> {
    void handle(T payload, IPayloadContext context);
}
