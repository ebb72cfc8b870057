// Stand-in for Minecraft's RegistryAccess: the game's registries by key; only what SkyWorlds calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Map<ResourceKey<?>, Object>> registries = new HashMap<>();

    /**
     * Minecraft's RegistryAccess has no such method; entries here are added by hand and later
     * found by key equality.
     */
    public <T> void register(ResourceKey<? extends Registry<T>> registry, ResourceKey<T> key, T value) {
        registries.computeIfAbsent(registry, r -> new HashMap<>()).put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> registry) {
        Map<ResourceKey<?>, Object> entries = registries.get(registry);
        if (entries == null) throw new IllegalStateException("Missing registry: " + registry);
        return key -> Optional.ofNullable((E) entries.get(key)).map(v -> new Holder.Reference<>(key, v));
    }
}
