// Stand-in for Minecraft's FlatLevelSource: layers from the bottom of the world up.
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public class FlatLevelSource extends ChunkGenerator {
    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) { this.settings = settings; }

    public FlatLevelGeneratorSettings settings() { return settings; }

    @Override public void fill(LevelChunk chunk) {
        List<BlockState> layers = settings.getLayers();
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).isAir()) continue;
            // Sets blocks only; the game's flat source also updates the chunk's heightmaps.
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) chunk.setBlockState(x, chunk.getMinBuildHeight() + i, z, layers.get(i));
        }
    }
}
