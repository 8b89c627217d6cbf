// Stand-in for NeoForge's net.neoforged.neoforge.server.permission.events.PermissionGatherEvent: Nodes is
// fired on NeoForge.EVENT_BUS at server start to collect every mod's permission nodes; a node added
// twice is an error, as in NeoForge.
package net.neoforged.neoforge.server.permission.events;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public abstract class PermissionGatherEvent extends Event {
    public static class Nodes extends PermissionGatherEvent {
        private final Set<PermissionNode<?>> nodes = new LinkedHashSet<>();

        public Nodes() {
        }

        public Collection<PermissionNode<?>> getNodes() {
            return Collections.unmodifiableSet(nodes);
        }

        public void addNodes(PermissionNode<?>... nodes) {
            for (PermissionNode<?> node : nodes) {
                if (!this.nodes.add(node)) {
                    throw new IllegalArgumentException("Tried to register duplicate PermissionNode '"
                            + node.getNodeName() + "'");
                }
            }
        }
    }
}
