// Stand-in for Minecraft's LevelChunkSection: 16x16x16 states; only what SkyWorlds calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState[] states;
    private int nonAir;

    public boolean hasOnlyAir() { return nonAir == 0; }

    public BlockState getBlockState(int x, int y, int z) {
        BlockState s = states == null ? null : states[(y << 8) | (z << 4) | x];
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) states = new BlockState[4096];
        BlockState old = getBlockState(x, y, z);
        states[(y << 8) | (z << 4) | x] = state;
        // Counts only air and non-air; the game also counts ticking blocks and fluids.
        nonAir += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
        return old;
    }
}
