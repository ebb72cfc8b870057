// Stand-in for Minecraft's Level: blocks by chunk, block entities and entities; only what SkyWorlds calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder border = new WorldBorder();
    private final RandomSource random = RandomSource.create();
    protected long gameTime, dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; this.clientSide = clientSide; }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return clientSide; }
    public MinecraftServer getServer() { return null; }
    public abstract RegistryAccess registryAccess();
    public RandomSource getRandom() { return random; }
    public WorldBorder getWorldBorder() { return border; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }

    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }
    public int getSectionsCount() { return (getMaxBuildHeight() - getMinBuildHeight()) >> 4; }
    public int getSectionIndex(int y) { return (y >> 4) - (getMinBuildHeight() >> 4); }
    public int getSectionYFromSectionIndex(int index) { return index + (getMinBuildHeight() >> 4); }
    public boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }

    /** The chunk, loaded or made new as the generator fills it. */
    public LevelChunk getChunk(int x, int z) {
        // Made and filled by fillNewChunk on first access, so it is never absent; the game loads
        // or generates chunks through its chunk source.
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> {
            LevelChunk chunk = new LevelChunk(this, new ChunkPos(x, z), currentTick());
            fillNewChunk(chunk);
            return chunk;
        });
    }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public boolean isLoaded(BlockPos pos) { return chunks.containsKey(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4)); }

    protected long currentTick() { return 0; }

    protected void fillNewChunk(LevelChunk chunk) { }

    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives plain air, where the game gives void air.
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Flags are ignored: no neighbour updates and nothing sent to clients.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockState old = getChunkAt(pos).setBlockState(pos.getX(), pos.getY(), pos.getZ(), state);
        if (old.getBlock() != state.getBlock()) {
            removeBlockEntity(pos);
            BlockEntity be = state.getBlock().newBlockEntity(pos.immutable(), state);
            if (be != null) setBlockEntity(be);
        }
        return !old.equals(state);
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /** No client is attached: nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
    }
    public void removeBlockEntity(BlockPos pos) { blockEntities.remove(pos); }

    /**
     * Always true, skipping only an entity already listed; the server refuses a removed entity or
     * a UUID already in use.
     */
    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }
    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            // Tests the entity's position against the box, not its bounding box as the game does.
            if (type.isInstance(e) && !e.isRemoved() && box.contains(e.position()) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }
}
