// Stand-in for Minecraft's ClientLevel: a level on the client side; only what SkyWorlds calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RegistryAccess registries = new RegistryAccess();

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    @Override public RegistryAccess registryAccess() { return registries; }
}
