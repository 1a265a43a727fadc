// Stand-in for NeoForge's deferred holder: bound when the register event fires.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public T get() {
        // Filled only by bind; NeoForge resolves it from the registry.
        if (value == null) throw new IllegalStateException("Registry entry not present: " + id);
        return value;
    }
}
