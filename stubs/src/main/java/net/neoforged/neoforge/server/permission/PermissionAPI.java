// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.PermissionAPI: answers permission
// queries through the active handler (here always the default handler, which asks each node's own
// default resolver). Nodes must have been gathered (PermissionGatherEvent.Nodes) at server start.
package net.neoforged.neoforge.server.permission;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.exceptions.UnregisteredPermissionException;
import net.neoforged.neoforge.server.permission.handler.DefaultPermissionHandler;
import net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
    private static DefaultPermissionHandler activeHandler;

    private PermissionAPI() {
    }

    /** The id of the active permission handler (neoforge:default_handler). */
    public static ResourceLocation getActivePermissionHandler() {
        return handler().getIdentifier();
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        DefaultPermissionHandler handler = handler();
        if (!handler.getRegisteredNodes().contains(node)) {
            throw new UnregisteredPermissionException(node);
        }
        return handler.getPermission(player, node, context);
    }

    /** Called by ServerLifecycleHooks.handleServerStarting: gathers the nodes and sets up the handler. */
    public static void initializePermissionAPI() {
        PermissionGatherEvent.Nodes nodes = NeoForge.EVENT_BUS.post(new PermissionGatherEvent.Nodes());
        Collection<PermissionNode<?>> gathered = nodes.getNodes();
        activeHandler = new DefaultPermissionHandler(gathered);
    }

    private static DefaultPermissionHandler handler() {
        if (activeHandler == null) {
            throw new IllegalStateException("The permission API is used before the server started "
                    + "(no PermissionGatherEvent.Nodes was fired yet)");
        }
        return activeHandler;
    }
}
