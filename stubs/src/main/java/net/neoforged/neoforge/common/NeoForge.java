// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge: holds the game event bus, a real
// net.neoforged.bus bus. As in NeoForge it starts shut down (the loader starts it once the mods are
// loaded; posts before that reach nobody) and refuses mod-bus events (IModBusEvent).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .startShutdown()
            .checkTypesOnDispatch()
            .classChecker(eventType -> {
                if (IModBusEvent.class.isAssignableFrom(eventType)) {
                    throw new IllegalArgumentException("IModBusEvent events are not allowed on the common "
                            + "NeoForge bus! Use a mod bus instead.");
                }
            })
            .build();

    private NeoForge() {
    }
}
