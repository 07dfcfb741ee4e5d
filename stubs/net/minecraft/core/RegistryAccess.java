// Stand-in for Minecraft 1.21.1 (not served by any registry here): the server's registry access.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new Frozen() {};

    interface Frozen extends RegistryAccess {
    }
}
