// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.nodes.PermissionTypes: the built-in
// permission value types (only the one the mod uses).
package net.neoforged.neoforge.server.permission.nodes;

public final class PermissionTypes {
    public static final PermissionType<Boolean> BOOLEAN = new PermissionType<>(Boolean.class, "boolean");

    private PermissionTypes() {
    }
}
