// Stand-in for Minecraft's WorldPresets: only the keys SkyWorlds names.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class WorldPresets {
    private WorldPresets() {}
    public static final ResourceKey<WorldPreset> NORMAL = ResourceKey.create(Registries.WORLD_PRESET, ResourceLocation.withDefaultNamespace("normal"));
}
