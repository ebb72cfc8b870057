// Stand-in for Minecraft's ChunkGenerator: fills a new chunk; no terrain generation.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
    /** Sets the generated blocks of a chunk that was never there before. */
    public abstract void fill(LevelChunk chunk);
}
