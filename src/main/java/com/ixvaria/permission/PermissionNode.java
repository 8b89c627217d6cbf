package com.ixvaria.permission;

import net.minecraft.server.level.ServerPlayer;

/** A permission node: its name plus the default-grant rule used when no handler decides. */
public record PermissionNode(String name, Default fallback) {

    public enum Default { /** anyone */ EVERYONE, /** op level 2 */ OPS, /** nobody unless granted */ NOBODY }

    /** The full node name: {@code ixvaria.<name>}. */
    public String getNodeName() {
        // Example: the name "bypass.protection" becomes "ixvaria.bypass.protection".
        return "ixvaria." + name;
    }

    /** Whether the fallback grants this node to {@code player}. */
    public boolean defaultFor(ServerPlayer player) {
        return switch (fallback) {
            case EVERYONE -> true;
            // OPS uses the shared OP_LEVEL constant, so raising it moves this fallback too.
            case OPS -> player.hasPermissions(IxvariaPermissions.OP_LEVEL);
            case NOBODY -> false;
        };
    }
}
