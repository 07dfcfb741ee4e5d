// Stand-in for Minecraft 1.21.1 (not served by any registry here): the registry lookup handed to recipes.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
