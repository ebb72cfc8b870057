// Stand-in for Minecraft's LevelChunk: its sections from the bottom of the world up; only what SkyWorlds calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    /** The tick the chunk was loaded at; its entities count as loaded from the next tick on. */
    public final long loadedAt;

    public LevelChunk(Level level, ChunkPos pos, long loadedAt) {
        this.level = level;
        this.pos = pos;
        this.loadedAt = loadedAt;
        sections = new LevelChunkSection[level.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() { return pos; }
    public LevelChunkSection[] getSections() { return sections; }
    public int getMinBuildHeight() { return level.getMinBuildHeight(); }
    public int getSectionYFromSectionIndex(int index) { return level.getSectionYFromSectionIndex(index); }

    /** By block coordinates within the chunk and world height. */
    public BlockState getBlockState(int x, int y, int z) {
        return sections[level.getSectionIndex(y)].getBlockState(x & 15, y & 15, z & 15);
    }
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        return sections[level.getSectionIndex(y)].setBlockState(x & 15, y & 15, z & 15, state);
    }
}
