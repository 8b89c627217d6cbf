// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent: mod-bus
// event in which mods add listeners that run whenever the client (re)loads its resources.
package net.neoforged.neoforge.client.event;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.ClientHooks;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    public void registerReloadListener(ResourceManagerReloadListener reloadListener) {
        ClientHooks.registerReloadListener(reloadListener);
    }
}
