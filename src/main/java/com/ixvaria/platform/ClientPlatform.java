package com.ixvaria.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client-only platform operations. Server code must never touch this interface. */
public interface ClientPlatform {

    /** The active client implementation, looked up by loader. */
    ClientPlatform INSTANCE = Services.load(ClientPlatform.class);

    /** Sends {@code payload} to the connected server. */
    void sendToServer(CustomPacketPayload payload);
}
