// Stand-in for NeoForge 21.1 and FML (not served by any registry here): marks the events that are posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
