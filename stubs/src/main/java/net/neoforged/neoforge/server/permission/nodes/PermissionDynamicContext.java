// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext: extra
// context a permission query may carry. The mod passes none, so this stand-in has no way to build one.
package net.neoforged.neoforge.server.permission.nodes;

public final class PermissionDynamicContext<T> {
    private PermissionDynamicContext() {
    }
}
