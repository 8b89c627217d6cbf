/*
 * Answers the shared Platform calls with NeoForge and vanilla APIs: the loader name, whether a mod
 * is loaded, the config folder, payload sends, per-player boolean flags and tab-list refresh. Each
 * method makes a single delegating call and keeps no state of its own.
 */
package com.ixvaria.neoforge.platform;

import com.ixvaria.platform.Platform;

import java.nio.file.Path;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;

/** {@link Platform} on NeoForge. */
public final class NeoForgePlatform implements Platform {

    @Override
    public String loaderName() {
        return "neoforge";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // Only a connection that negotiated the channel takes it; NeoForge refuses the rest.
        return player.connection.hasChannel(type);
    }

    @Override
    public void send(ServerPlayer player, CustomPacketPayload payload) {
        // Callers check canSend first, as Packets.toPlayer does.
        PacketDistributor.sendToPlayer(player, payload);
    }

    /**
     * Flags live in the player's persistent NBT under the given key, and an absent key reads as
     * false.
     */
    @Override
    public boolean playerFlag(ServerPlayer player, String key) {
        return player.getPersistentData().getBoolean(key);
    }

    @Override
    public void setPlayerFlag(ServerPlayer player, String key, boolean value) {
        player.getPersistentData().putBoolean(key, value);
    }

    @Override
    public void refreshTabListName(ServerPlayer player) {
        player.refreshTabListName();
    }
}
