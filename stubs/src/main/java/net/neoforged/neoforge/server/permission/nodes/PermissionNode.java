// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.nodes.PermissionNode: a named
// permission ("modid.name") with a value type and a default resolver; equal by name.
package net.neoforged.neoforge.server.permission.nodes;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public final class PermissionNode<T> {
    private final String nodeName;
    private final PermissionResolver<T> defaultResolver;

    public PermissionNode(String modId, String nodeName, PermissionType<T> type, PermissionResolver<T> defaultResolver) {
        this.nodeName = modId + "." + nodeName;
        this.defaultResolver = defaultResolver;
    }

    public String getNodeName() {
        return nodeName;
    }

    public PermissionResolver<T> getDefaultResolver() {
        return defaultResolver;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof PermissionNode<?> other && nodeName.equals(other.nodeName);
    }

    @Override
    public int hashCode() {
        return nodeName.hashCode();
    }

    @Override
    public String toString() {
        return nodeName;
    }

    @FunctionalInterface
    public interface PermissionResolver<T> {
        /** player is null when the player is offline. */
        T resolve(@Nullable ServerPlayer player, UUID playerUUID, PermissionDynamicContext<?>... context);
    }
}
