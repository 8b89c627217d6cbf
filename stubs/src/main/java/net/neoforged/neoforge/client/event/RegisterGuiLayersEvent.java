// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent: mod-bus event in which
// mods add HUD layers; an id registered twice fails.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.ClientHooks;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /** Adds the layer on top of every layer registered so far. */
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        ClientHooks.registerGuiLayer(id, layer);
    }
}
