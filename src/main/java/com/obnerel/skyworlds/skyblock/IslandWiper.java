/*
 * Clears an island's blocks and non-player entities from the world in stages. wipe turns the
 * island's centre and a radius into a square, and queues one job for each chunk that overlaps it.
 * At the end of each server tick, onServerTick takes a few jobs from the front of the shared
 * queue, and clear empties that chunk's part of the square. Jobs from several wipes simply run in
 * the order they were queued.
 */
package com.obnerel.skyworlds.skyblock;

import com.obnerel.skyworlds.Config;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class IslandWiper {
	private IslandWiper() {}

	private static final int CHUNKS_PER_TICK = 4;

	private record Job(ServerLevel level, ChunkPos chunk, BlockPos centre, int radius) {}
	private static final Deque<Job> QUEUE = new ArrayDeque<>();

	/**
	 * Queues the chunks around one island for clearing, a few per tick. The
	 * radius is the island's zone, capped by the configured wipe radius.
	 */
	public static void wipe(ServerLevel world, IslandData.Island island) {
		// A zone of 2 chunks gives 2 * 16 + 7 = 39 blocks around the centre, or less if the
		// configured radius is smaller.
		int radius = Math.min(island.zoneChunks() * 16 + 7, Config.ISLAND_WIPE_RADIUS.get());
		BlockPos centre = island.centre();

		// The shift binds looser than plus and minus and floors negative values, so a centre x of
		// 0 with radius 39 covers chunks -3 to 2, six columns.
		for (int x = centre.getX() - radius >> 4; x <= centre.getX() + radius >> 4; x++) {
			for (int z = centre.getZ() - radius >> 4; z <= centre.getZ() + radius >> 4; z++) {
				QUEUE.add(new Job(world, new ChunkPos(x, z), centre, radius));
			}
		}
	}

	/**
	 * The number of chunk jobs still waiting.
	 */
	public static int pending() { return QUEUE.size(); }

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		// At most CHUNKS_PER_TICK chunks are cleared per tick, so 36 queued chunks take 9 ticks.
		for (int i = 0; i < CHUNKS_PER_TICK && !QUEUE.isEmpty(); i++) clear(QUEUE.poll());
	}

	/** For the test to call. */
	static void drainForTest() {
		while (!QUEUE.isEmpty()) clear(QUEUE.poll());
	}

	private static void clear(Job job) {
		ServerLevel level = job.level();
		LevelChunk chunk = level.getChunk(job.chunk().x, job.chunk().z);
		int minX = job.centre().getX() - job.radius(), maxX = job.centre().getX() + job.radius();
		int minZ = job.centre().getZ() - job.radius(), maxZ = job.centre().getZ() + job.radius();

		LevelChunkSection[] sections = chunk.getSections();
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int i = 0; i < sections.length; i++) {
			// Sections holding only air have nothing to clear.
			if (sections[i].hasOnlyAir()) continue;
			int baseY = level.getSectionYFromSectionIndex(i) << 4;

			for (int y = 0; y < 16; y++) {
				for (int z = 0; z < 16; z++) {
					for (int x = 0; x < 16; x++) {
						int wx = job.chunk().getMinBlockX() + x, wz = job.chunk().getMinBlockZ() + z;
						// Edge chunks reach past the square, and blocks outside it are left alone.
						if (wx < minX || wx > maxX || wz < minZ || wz > maxZ) continue;

						pos.set(wx, baseY + y, wz);
						if (level.getBlockState(pos).isAir()) continue;
						level.removeBlockEntity(pos);
						// 18: send to clients, skip neighbour shape updates
						level.setBlock(pos, Blocks.AIR.defaultBlockState(), 18);
					}
				}
			}
		}

		// Remove every non-player entity in the cleared part of this chunk.
		AABB box = new AABB(
				Math.max(minX, job.chunk().getMinBlockX()), level.getMinBuildHeight(), Math.max(minZ, job.chunk().getMinBlockZ()),
				Math.min(maxX, job.chunk().getMaxBlockX()) + 1, level.getMaxBuildHeight(), Math.min(maxZ, job.chunk().getMaxBlockZ()) + 1);

		for (var entity : level.getEntities((Entity) null, box, e -> !(e instanceof Player))) {
			entity.discard();
		}
	}
}
