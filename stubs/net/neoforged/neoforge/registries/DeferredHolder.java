// Stand-in for NeoForge 21.1 and FML (not served by any registry here): a registry entry that is bound once RegisterEvent has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Registry<R> registry;
    private final ResourceLocation id;

    DeferredHolder(Registry<R> registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        R value = registry.get(id);
        if (value == null) throw new IllegalStateException("Trying to access unbound value: " + id);
        return (T) value;
    }
}
