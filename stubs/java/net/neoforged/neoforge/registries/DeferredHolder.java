// Stand-in for NeoForge: an entry of a deferred register, bound when the registry event fills it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    public T get() {
        // This throws IllegalStateException; NeoForge throws NullPointerException and first tries
        // binding lazily.
        if (value == null) {
            throw new IllegalStateException("Trying to access unbound value: " + key);
        }
        return value;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    void bind(Registry<R> registry) {
        value = (T) registry.get(key.location());
    }
}
