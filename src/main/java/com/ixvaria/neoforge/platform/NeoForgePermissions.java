package com.ixvaria.neoforge.platform;

import com.ixvaria.permission.PermissionNode;
import com.ixvaria.permission.IxvariaPermissions;
import com.ixvaria.platform.PlatformPermissions;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionTypes;

/** Permission checks backed by NeoForge's permission API events and PermissionAPI. */
@EventBusSubscriber(modid = "ixvaria")
public final class NeoForgePermissions implements PlatformPermissions {
    /**
     * Keyed by Ixvaria node; LinkedHashMap keeps entries in the order of
     * IxvariaPermissions.ALL.
     */
    private static final Map<PermissionNode, net.neoforged.neoforge.server.permission.nodes.PermissionNode<Boolean>> NODES =
            new LinkedHashMap<>();

    // One NeoForge node per Ixvaria permission; without a player the node's fallback decides.
    static {
        for (PermissionNode node : IxvariaPermissions.ALL) {
            NODES.put(node, new net.neoforged.neoforge.server.permission.nodes.PermissionNode<>(
                    "ixvaria", node.name(), PermissionTypes.BOOLEAN,
                    (player, uuid, context) -> player == null
                            ? node.fallback() == PermissionNode.Default.EVERYONE
                            : node.defaultFor(player)));
        }
    }

    @SubscribeEvent
    public static void onGather(PermissionGatherEvent.Nodes event) {
        // Registers every mapped node, so check() can resolve any node in
        // IxvariaPermissions.ALL.
        NODES.values().forEach(event::addNodes);
    }

    @Override
    public boolean check(ServerPlayer player, PermissionNode node) {
        // Only nodes from IxvariaPermissions.ALL are mapped; any other node passes null to
        // PermissionAPI.
        return PermissionAPI.getPermission(player, NODES.get(node));
    }

    @Override
    public String handlerName() {
        // Reports whatever the active handler's toString returns.
        return PermissionAPI.getActivePermissionHandler().toString();
    }
}
