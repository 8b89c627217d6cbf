// Stand-in for FML's net.neoforged.fml.event.IModBusEvent: marks the events that are posted on a mod's
// own bus; NeoForge.EVENT_BUS refuses them.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
