// Stand-in for NeoForge 21.1 and FML (not served by any registry here): a mod's config specification.
package net.neoforged.fml.config;

public interface IConfigSpec {
}
