// Stand-in for NeoForge 21.1 and FML (not served by any registry here): the kinds of mod config.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
