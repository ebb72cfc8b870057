// Stand-in for Minecraft's ServerChunkCache: the generator and the region tickets; only what SkyWorlds calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator;
    /** The tickets held; chunks are never unloaded here, so a ticket changes nothing else. */
    public final List<String> tickets = new ArrayList<>();

    public ServerChunkCache(ChunkGenerator generator) { this.generator = generator; }

    public ChunkGenerator getGenerator() { return generator; }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.add(type.name() + pos.toLong() + "/" + distance); }
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.remove(type.name() + pos.toLong() + "/" + distance); }
}
