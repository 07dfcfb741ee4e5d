// Stand-in for Minecraft 1.21.1 (not served by any registry here): a registry of game objects by id.
package net.minecraft.core;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    @Nullable
    T get(@Nullable ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    @Nullable
    ResourceLocation getKey(T value);

    Set<ResourceLocation> keySet();
}
