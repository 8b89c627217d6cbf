/*
 * Loads the server logo from the config folder once, caches it, and sends it to players in a
 * ServerLogoPayload. load() returns the file's bytes, or an empty array when the file is missing,
 * too large, doesn't start with PNG_SIGNATURE or can't be read. png() reads the file on first use;
 * later logins reuse the cached bytes. reload() replaces the cache before pushing the logo to
 * everyone online.
 */
package com.ixvaria.admin;

import com.mojang.logging.LogUtils;
import com.ixvaria.network.Packets;
import com.ixvaria.network.ServerLogoPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/** The server logo PNG read from config/ixvaria/logo.png, sent to players when they log in. */
public final class ServerLogo {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 0x50, 0x4E, 0x47};

    private static byte[] png;

    private ServerLogo() {
    }

    public static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("ixvaria").resolve("logo.png");
    }

    private static byte[] png() {
        // Only null means "not loaded yet"; a failed load caches an empty array, so the file is
        // not read again on every login.
        if (png == null) {
            png = load();
        }
        return png;
    }

    private static byte[] load() {
        Path path = file();
        if (!Files.exists(path)) {
            return new byte[0];
        }
        try {
            byte[] bytes = Files.readAllBytes(path);
            if (bytes.length > ServerLogoPayload.MAX_BYTES) {
                LOGGER.warn("{} is over {} KB, ignored", path, 256);
                return new byte[0];
            }
            for (int i = 0; i < PNG_SIGNATURE.length; i++) {
                // The length check stops a file shorter than the signature from indexing past its
                // end; a 2-byte file fails at i = 2.
                if (bytes.length <= i || bytes[i] != PNG_SIGNATURE[i]) {
                    LOGGER.warn("{} is not a PNG, ignored", path);
                    return new byte[0];
                }
            }
            return bytes;
        } catch (IOException e) {
            LOGGER.warn("Could not read {}", path, e);
            return new byte[0];
        }
    }

    public static void send(ServerPlayer player) {
        // An empty array is still sent, so a player receives a payload even when there is no logo.
        Packets.toPlayer(player, new ServerLogoPayload(png()));
    }

    /** Re-reads the file from disk and sends it to every connected player. */
    public static void reload(MinecraftServer server) {
        // Assigned before sending, so every player gets the new bytes, or an empty array if the
        // file was removed.
        png = load();
        server.getPlayerList().getPlayers().forEach(ServerLogo::send);
    }

    public static void onLogin(ServerPlayer player) {
        send(player);
    }
}
