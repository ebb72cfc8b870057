// Stand-in for Minecraft's HolderLookup: only what SkyWorlds calls.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
