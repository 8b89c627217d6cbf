package com.ixvaria.platform;

import java.nio.file.Path;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Loader-level plumbing: loader identity, config locations and player networking. Implemented per
 * platform and located at runtime by {@link Services}, so the common code never compiles against a
 * loader API.
 */
public interface Platform {

    /** The loader name, e.g. {@code "fabric"} or {@code "neoforge"}. */
    String loaderName();

    /** Whether a mod with the given id is loaded. */
    boolean isModLoaded(String modId);

    /** The directory holding Ixvaria's server configuration files. */
    Path configDir();

    /** Whether the server can send {@code type} to {@code player}. */
    boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type);

    /** Sends {@code payload} to {@code player}. */
    void send(ServerPlayer player, CustomPacketPayload payload);

    /** Reads the loader-attached boolean {@code key} of {@code player}. */
    boolean playerFlag(ServerPlayer player, String key);

    /** Writes the loader-attached boolean {@code key} of {@code player}. */
    void setPlayerFlag(ServerPlayer player, String key, boolean value);

    /** Refreshes {@code player}'s tablist display name so prefix/suffix changes show at once. */
    void refreshTabListName(ServerPlayer player);
}
