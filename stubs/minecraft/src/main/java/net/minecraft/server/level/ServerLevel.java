// Stand-in for Minecraft's ServerLevel: a level of the server, saved in its folder; only what SkyWorlds calls.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.portal.PortalForcer;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final Path folder;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final PoiManager poiManager = new PoiManager();
    private final PortalForcer portalForcer = new PortalForcer(this);
    private BlockPos spawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, Path folder) {
        super(dimension, false);
        this.server = server;
        this.folder = folder;
        this.chunkSource = new ServerChunkCache(generator);
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), server.registryAccess());
        load();
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    @Override protected long currentTick() { return server.getTickCount(); }
    @Override protected void fillNewChunk(LevelChunk chunk) { chunkSource.getGenerator().fill(chunk); }

    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public PoiManager getPoiManager() { return poiManager; }
    public PortalForcer getPortalForcer() { return portalForcer; }
    public BlockPos getSharedSpawnPos() { return spawn; }
    /**
     * The angle is dropped here; Minecraft stores it as the spawn angle.
     */
    public void setDefaultSpawnPos(BlockPos pos, float angle) { spawn = pos.immutable(); }
    public void setDayTime(long time) { dayTime = time; }

    /** The chunk's entities load one tick after the chunk itself. */
    public boolean areEntitiesLoaded(long chunk) {
        LevelChunk c = chunks.get(chunk);
        return c != null && server.getTickCount() > c.loadedAt;
    }

    /** Game and day time go on by one tick. */
    public void tickTime() {
        gameTime++;
        // Day time always advances here; Minecraft's stops while the doDaylightCycle game rule is
        // off.
        dayTime++;
    }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        boolean changed = super.setBlock(pos, state, flags);
        // Only nether portals are tracked as points of interest here; Minecraft updates the point
        // of interest of any block state that has one.
        if (old.is(Blocks.NETHER_PORTAL) && !state.is(Blocks.NETHER_PORTAL)) poiManager.remove(pos);
        if (state.is(Blocks.NETHER_PORTAL)) poiManager.add(pos, PoiTypes.NETHER_PORTAL_HOLDER);
        return changed;
    }

    private Path file() { return folder.resolve("level.dat"); }

    private void load() {
        if (!Files.exists(file())) return;
        try {
            CompoundTag tag = NbtIo.readCompressed(file(), NbtAccounter.unlimitedHeap());
            gameTime = tag.getLong("Time");
            dayTime = tag.getLong("DayTime");
            spawn = new BlockPos(tag.getInt("SpawnX"), tag.getInt("SpawnY"), tag.getInt("SpawnZ"));
            for (long c : tag.getList("Chunks", Tag.TAG_LONG).stream().mapToLong(t -> ((net.minecraft.nbt.NumericTag) t).getAsLong()).toArray()) {
                chunks.put(c, new LevelChunk(this, new ChunkPos((int) c, (int) (c >> 32)), server.getTickCount()));
            }
            for (Tag t : tag.getList("Blocks", Tag.TAG_COMPOUND)) {
                CompoundTag b = (CompoundTag) t;
                super.setBlock(BlockPos.of(b.getLong("P")), NbtUtils.readBlockState(b.getCompound("S")), 2);
                if (b.contains("BlockEntity")) getBlockEntity(BlockPos.of(b.getLong("P"))).loadAdditional(b.getCompound("BlockEntity"));
            }
            for (Tag t : tag.getList("Entities", Tag.TAG_COMPOUND)) EntityType.create((CompoundTag) t, this).ifPresent(this::addFreshEntity);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the level's blocks, block entities, entities, spawn and time, and its saved data. */
    public void save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", gameTime);
        tag.putLong("DayTime", dayTime);
        tag.putInt("SpawnX", spawn.getX());
        tag.putInt("SpawnY", spawn.getY());
        tag.putInt("SpawnZ", spawn.getZ());
        ListTag chunkList = new ListTag(), blocks = new ListTag(), entityList = new ListTag();
        chunks.forEach((key, chunk) -> {
            chunkList.add(net.minecraft.nbt.LongTag.valueOf(key));
            for (int i = 0; i < chunk.getSections().length; i++) {
                if (chunk.getSections()[i].hasOnlyAir()) continue;
                int y0 = getSectionYFromSectionIndex(i) << 4;
                for (int y = y0; y < y0 + 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                    BlockState s = chunk.getBlockState(x, y, z);
                    if (s.isAir()) continue;
                    BlockPos pos = new BlockPos(chunk.getPos().getMinBlockX() + x, y, chunk.getPos().getMinBlockZ() + z);
                    CompoundTag b = new CompoundTag();
                    b.putLong("P", pos.asLong());
                    b.put("S", NbtUtils.writeBlockState(s));
                    BlockEntity be = getBlockEntity(pos);
                    if (be != null) b.put("BlockEntity", be.saveWithoutMetadata());
                    blocks.add(b);
                }
            }
        });
        new ArrayList<>(entities).stream().filter(e -> !(e instanceof Player)).forEach(e -> entityList.add(e.save(new CompoundTag())));
        tag.put("Chunks", chunkList);
        tag.put("Blocks", blocks);
        tag.put("Entities", entityList);
        try {
            Files.createDirectories(folder);
            NbtIo.writeCompressed(tag, file());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        dataStorage.save();
    }
}
