// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.exceptions.UnregisteredPermissionException:
// thrown when a node nobody gathered is queried.
package net.neoforged.neoforge.server.permission.exceptions;

import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public class UnregisteredPermissionException extends RuntimeException {
    public UnregisteredPermissionException(PermissionNode<?> node) {
        super("Permission node '" + node.getNodeName() + "' has not been registered");
    }
}
