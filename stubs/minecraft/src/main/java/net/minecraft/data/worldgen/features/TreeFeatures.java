// Stand-in for Minecraft's TreeFeatures: the oak, a plain trunk with leaves.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class TreeFeatures {
    private TreeFeatures() {}

    public static final ResourceKey<ConfiguredFeature<?, ?>> OAK = ResourceKey.create(Registries.CONFIGURED_FEATURE, ResourceLocation.withDefaultNamespace("oak"));

    /** A trunk of 5 logs under a crown of leaves two blocks out; refused where the trunk's column is not air. */
    public static final ConfiguredFeature<?, ?> OAK_TREE = new ConfiguredFeature<>((level, random, origin) -> {
        var world = level.getLevel();
        for (int y = 0; y < 5; y++) if (!world.getBlockState(origin.above(y)).isAir()) return false;
        for (int y = 3; y <= 5; y++) {
            int r = y == 5 ? 1 : 2;
            for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
                BlockPos p = origin.offset(x, y, z);
                if (world.getBlockState(p).isAir()) world.setBlock(p, Blocks.OAK_LEAVES.defaultBlockState(), 2);
            }
        }
        for (int y = 0; y < 5; y++) world.setBlock(origin.above(y), Blocks.OAK_LOG.defaultBlockState(), 2);
        return true;
    });
}
