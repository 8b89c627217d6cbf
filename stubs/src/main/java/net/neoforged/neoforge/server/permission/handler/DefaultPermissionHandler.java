// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.handler.DefaultPermissionHandler: the
// handler with no configuration of its own; every query is answered by the node's default resolver.
package net.neoforged.neoforge.server.permission.handler;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

/**
 * Unlike NeoForge's class, this stub implements no IPermissionHandler and has no
 * getOfflinePermission for players who are offline.
 */
public final class DefaultPermissionHandler {
    public static final ResourceLocation IDENTIFIER = ResourceLocation.fromNamespaceAndPath("neoforge", "default_handler");

    private final Set<PermissionNode<?>> registeredNodes;

    public DefaultPermissionHandler(Collection<PermissionNode<?>> permissions) {
        this.registeredNodes = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
    }

    public ResourceLocation getIdentifier() {
        return IDENTIFIER;
    }

    public Set<PermissionNode<?>> getRegisteredNodes() {
        return registeredNodes;
    }

    public <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        return node.getDefaultResolver().resolve(player, player.getUUID(), context);
    }
}
