package com.ixvaria.permission;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Reflective bridge to Bukkit's permission system when Bukkit classes are present.
 * Resolves {@code Bukkit.getPlayer(uuid)} and queries with {@code isPermissionSet}/{@code hasPermission}.
 * Returns {@code null} when unavailable or the node is not set, letting the NeoForge permission chain decide.
 */
final class BukkitPermissions {
    /**
     * Set on the first call so the reflective lookup runs at most once; later calls reuse the
     * cached methods.
     */
    private static boolean looked;
    private static @Nullable Method getPlayer;
    private static Method isSet;
    private static Method has;

    private BukkitPermissions() {
    }

    /** {@code true}/{@code false} = explicit grant/deny; {@code null} = no opinion. */
    static @Nullable Boolean check(ServerPlayer player, String node) {
        if (!init()) {
            return null;
        }
        try {
            // Bukkit.getPlayer is static, hence the null receiver. It returns null for a player
            // Bukkit does not know.
            Object bukkitPlayer = getPlayer.invoke(null, player.getUUID());
            // An unset node is reported as "no opinion", so NeoForge defaults still apply instead
            // of Bukkit's implicit false.
            if (bukkitPlayer == null || !(boolean) isSet.invoke(bukkitPlayer, node)) {
                return null;
            }
            return (boolean) has.invoke(bukkitPlayer, node);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static boolean init() {
        if (looked) {
            return getPlayer != null;
        }
        // Marked before the attempt so a failed lookup is not retried on every check.
        looked = true;
        try {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Class<?> permissible = Class.forName("org.bukkit.permissions.Permissible");
            isSet = permissible.getMethod("isPermissionSet", String.class);
            has = permissible.getMethod("hasPermission", String.class);
            getPlayer = bukkit.getMethod("getPlayer", UUID.class);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // getPlayer is assigned last and acts as the availability flag, so a non-null value
            // means all three methods resolved.
            getPlayer = null;
        }
        return getPlayer != null;
    }
}
