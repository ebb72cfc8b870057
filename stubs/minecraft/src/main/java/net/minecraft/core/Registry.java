// Stand-in for Minecraft's Registry: only what SkyWorlds calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);
}
