/*
 * Sends client payloads to the server by passing each one directly to NeoForge's packet
 * distributor; it keeps no state and applies no checks of its own.
 */
package com.ixvaria.neoforge.platform;

import com.ixvaria.platform.ClientPlatform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client-side platform actions backed by NeoForge packet distribution. */
public final class NeoForgeClientPlatform implements ClientPlatform {
    @Override
    public void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }
}
