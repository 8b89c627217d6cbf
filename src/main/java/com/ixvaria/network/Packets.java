package com.ixvaria.network;

import com.ixvaria.platform.Services;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server→client sends. A player whose connection lacks a payload's channel (no Ixvaria client, or
 * a game-test mock player) is skipped silently.
 */
public final class Packets {

    private Packets() {
    }

    /** Sends each payload, in order, to one player. */
    public static void toPlayer(ServerPlayer player, CustomPacketPayload... payloads) {
        for (CustomPacketPayload payload : payloads) {
            if (Services.PLATFORM.canSend(player, payload.type())) {
                Services.PLATFORM.send(player, payload);
            }
        }
    }

    public static void toAll(MinecraftServer server, CustomPacketPayload payload) {
        server.getPlayerList().getPlayers().forEach(player -> toPlayer(player, payload));
    }

    public static void toDimension(ServerLevel level, CustomPacketPayload payload) {
        level.players().forEach(player -> toPlayer(player, payload));
    }
}
