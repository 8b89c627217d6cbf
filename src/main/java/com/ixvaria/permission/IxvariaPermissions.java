package com.ixvaria.permission;

import com.ixvaria.country.CountryException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;
import net.neoforged.neoforge.server.permission.nodes.PermissionTypes;

/**
 * Permission nodes, registered with NeoForge. Checks consult Bukkit permissions first when present,
 * then the NeoForge permission API.
 */
@EventBusSubscriber(modid = "ixvaria")
public final class IxvariaPermissions {
    /**
     * Used both for the admin node's default and for command sources that are not players.
     */
    public static final int OP_LEVEL = 2;

    // Command nodes; all default to everyone except admin, which defaults to ops.
    public static final PermissionNode<Boolean> USE = everyone("use");
    public static final PermissionNode<Boolean> CREATE = everyone("create");
    public static final PermissionNode<Boolean> CLAIM = everyone("claim");
    public static final PermissionNode<Boolean> HOME = everyone("home");
    public static final PermissionNode<Boolean> CHAT = everyone("chat");
    public static final PermissionNode<Boolean> WAR = everyone("war");
    public static final PermissionNode<Boolean> ADMIN = ops("admin");

    // Bypass nodes — default "nobody", must be granted explicitly.
    public static final PermissionNode<Boolean> BYPASS_PROTECTION = nobody("bypass.protection");
    public static final PermissionNode<Boolean> BYPASS_COOLDOWN = nobody("bypass.cooldown");

    /**
     * Every node must be listed here to be registered in onGather.
     */
    private static final List<PermissionNode<Boolean>> ALL = List.of(
            USE, CREATE, CLAIM, HOME, CHAT, WAR, ADMIN, BYPASS_PROTECTION, BYPASS_COOLDOWN);

    private IxvariaPermissions() {
    }

    private static PermissionNode<Boolean> everyone(String name) {
        // This default applies only when the active permission handler does not decide otherwise.
        return new PermissionNode<>("ixvaria", name, PermissionTypes.BOOLEAN, (player, uuid, ctx) -> true);
    }

    private static PermissionNode<Boolean> ops(String name) {
        return new PermissionNode<>("ixvaria", name, PermissionTypes.BOOLEAN,
                (player, uuid, ctx) -> player != null && player.hasPermissions(OP_LEVEL));
    }

    private static PermissionNode<Boolean> nobody(String name) {
        return new PermissionNode<>("ixvaria", name, PermissionTypes.BOOLEAN, (player, uuid, ctx) -> false);
    }

    @SubscribeEvent
    public static void onGather(PermissionGatherEvent.Nodes event) {
        ALL.forEach(event::addNodes);
    }

    /**
     * An explicit Bukkit grant/deny decides first; only with no Bukkit opinion does the NeoForge
     * permission API apply.
     */
    public static boolean has(ServerPlayer player, PermissionNode<Boolean> node) {
        // Bukkit is queried with the full NeoForge node name, for example
        // "ixvaria.bypass.protection", so Bukkit-side grants must use that exact string.
        Boolean bukkit = BukkitPermissions.check(player, node.getNodeName());
        if (bukkit != null) {
            return bukkit;
        }
        return PermissionAPI.getPermission(player, node);
    }

    /** Raises a localized gate error when the player lacks {@code node}. */
    public static void require(ServerPlayer player, PermissionNode<Boolean> node) throws CountryException {
        if (!has(player, node)) {
            // The node name is passed as the message argument so the player sees which node is
            // missing.
            throw new CountryException("ixvaria.error.no_node", node.getNodeName());
        }
    }

    /** Source form for the commands (non-player sources need the op level). */
    public static boolean source(CommandSourceStack source, PermissionNode<Boolean> node) {
        ServerPlayer player = source.getPlayer();
        // Non-player sources such as the console or command blocks skip the node entirely and need
        // op level 2 instead.
        return player == null ? source.hasPermission(OP_LEVEL) : has(player, node);
    }
}
