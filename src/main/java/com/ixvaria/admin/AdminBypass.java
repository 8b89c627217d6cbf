package com.ixvaria.admin;

import com.ixvaria.permission.IxvariaPermissions;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-wide admin protection bypass.
 *
 * <p>While an admin has bypass enabled, {@link #bypasses(ServerPlayer)} reports them as
 * exempt from protection.
 *
 * <p>In-memory and player-scoped: bypass switches off when the admin logs out.
 * <p>Side: server.
 */
public final class AdminBypass {

    /**
     * UUIDs of players who toggled bypass on. This is never saved, so a restart clears it just as
     * a logout does.
     */
    private static final Set<UUID> ACTIVE = new HashSet<>();

    private AdminBypass() {}

    /** Toggles bypass, returning the new state as a message. */
    public static Component toggle(ServerPlayer player) {
        // add returns false when the UUID is already present, so a failed add means bypass was on
        // and this call turns it off.
        boolean on = ACTIVE.add(player.getUUID());
        if (!on) ACTIVE.remove(player.getUUID());
        ModerationLog.record(player.server, player.getGameProfile().getName()
                + " turned protection bypass " + (on ? "on" : "off"));
        return Component.translatable(on ? "ixvaria.admin.bypass_on" : "ixvaria.admin.bypass_off");
    }

    public static boolean isActive(ServerPlayer player) {
        return ACTIVE.contains(player.getUUID());
    }

    /** True when the player has bypass switched on or holds the bypass permission. */
    public static boolean bypasses(ServerPlayer player) {
        // Permission holders bypass even with the toggle off. Toggling can add an exemption but
        // cannot take away one the permission grants.
        return isActive(player) || IxvariaPermissions.has(player, IxvariaPermissions.BYPASS_PROTECTION);
    }

    public static void onLogout(ServerPlayer player) {
        // Dropping the entry here keeps bypass from carrying into the player's next session.
        ACTIVE.remove(player.getUUID());
    }
}
