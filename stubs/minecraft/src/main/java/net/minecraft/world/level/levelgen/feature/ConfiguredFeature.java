// Stand-in for Minecraft's ConfiguredFeature: places its feature; only what SkyWorlds calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ConfiguredFeature<FC, F> {
    /** What the feature does where it is placed. */
    public interface Placer {
        boolean place(WorldGenLevel level, RandomSource random, BlockPos origin);
    }

    private final Placer placer;

    public ConfiguredFeature(Placer placer) { this.placer = placer; }

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return placer.place(level, random, origin);
    }
}
