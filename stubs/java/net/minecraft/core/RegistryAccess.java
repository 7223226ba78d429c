// Stand-in for Minecraft: the registries of a world, the data-driven ones filled by the loader.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> dynamic = new HashMap<>();

    public RegistryAccess() {
        // Only enchantments are per-world here; every other key falls back to the built-in
        // registries.
        dynamic.put(Registries.ENCHANTMENT, new Registry<>(Registries.ENCHANTMENT));
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = dynamic.get(key);
        if (registry != null) {
            return (Registry<T>) registry;
        }
        return (Registry<T>) BuiltInRegistries.byKey((ResourceKey) key);
    }
}
