// Stand-in for NeoForge 21.1 and FML (not served by any registry here): the game's event bus, built with the real net.neoforged bus. It takes no mod-bus events.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(eventType -> {
        if (IModBusEvent.class.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException(eventType + " must be listened to on the mod-specific event bus");
        }
    }).build();
}
