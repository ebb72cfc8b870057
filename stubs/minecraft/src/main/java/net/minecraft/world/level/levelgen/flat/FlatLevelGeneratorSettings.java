// Stand-in for Minecraft's FlatLevelGeneratorSettings: only what SkyWorlds calls.
package net.minecraft.world.level.levelgen.flat;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public class FlatLevelGeneratorSettings {
    private final List<BlockState> layers;

    /** One state per layer, bottom first. */
    public FlatLevelGeneratorSettings(List<BlockState> layers) { this.layers = List.copyOf(layers); }

    public List<BlockState> getLayers() { return layers; }
}
