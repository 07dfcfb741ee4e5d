// Stand-in for NeoForge 21.1 and FML (not served by any registry here): posted on the mod bus when the game's registries take their entries.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
}
