package com.ixvaria.platform;

import com.ixvaria.permission.PermissionNode;

import net.minecraft.server.level.ServerPlayer;

/** Permission plumbing: the loader queries grants from its permission backend. */
public interface PlatformPermissions {

    /** The permission backend's name. */
    String handlerName();

    /** Whether {@code player} holds {@code node} according to the platform's permission backend. */
    boolean check(ServerPlayer player, PermissionNode node);
}
