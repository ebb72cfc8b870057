package com.obnerel.skyworlds.skyblock;

import com.obnerel.skyworlds.Config;
import com.obnerel.skyworlds.SkyWorlds;
import com.obnerel.skyworlds.api.BlockFreezer;
import com.obnerel.skyworlds.api.SkyWorldsApi;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

/**
 * The server spawn campus, placed from a structure template around the spawn plot and
 * then staged. A world with an older campus has the old one's entities cleared first.
 */
public final class HubCampus {
    public static final ResourceLocation TEMPLATE =
            ResourceLocation.fromNamespaceAndPath("skyworlds", "server_spawn_v3");

    /**
     * A world whose recorded campus version is below this one gets the campus placed again. If a
     * campus was placed before, this counts as an upgrade.
     */
    public static final int VERSION = 3;
    /** Tag carried by the campus's text displays. */
    private static final String CAMPUS_TAG = "skyworlds_campus";

    /** Level of the region ticket that holds the spawn chunks while an upgrade waits. */
    private static final int HOLD = 5;
    /** True while an upgrade is waiting for the campus entities to load in around the spawn. */
    private static boolean upgradePending;

    /** The campus stands within this horizontal radius of 0 64 0. */
    private static final int RADIUS = 40;
    /** How far below spawn the campus starts. */
    private static final int DOWN = 24;
    /** How far above spawn the campus reaches. */
    private static final int UP = 44;
    /** The spawn plot is 9x9 (±4); the campus builds over everything beyond it. */
    private static final int PLOT = 4;

    private HubCampus() {}

    /** Whether a block position falls inside the campus footprint. */
    public static boolean contains(BlockPos pos) {
        // A single column is a range of zero width. Height plays no part, so any Y above or below
        // the footprint counts.
        return intersects(pos.getX(), pos.getZ(), pos.getX(), pos.getZ());
    }

    /** Whether a column range overlaps the campus footprint. */
    public static boolean intersects(int minX, int minZ, int maxX, int maxZ) {
        var c = SkyblockIsland.SPAWN_CENTRE;
        // Bounds are inclusive on both sides, so the footprint is 2 * RADIUS + 1 = 81 columns
        // across on each axis.
        return maxX >= c.getX() - RADIUS && minX <= c.getX() + RADIUS
                && maxZ >= c.getZ() - RADIUS && minZ <= c.getZ() + RADIUS;
    }

    /**
     * True once the spawn campus stands: recorded as placed, or the spawn plot is
     * present.
     */
    public static boolean hubStands(ServerLevel level) {
        var spawn = SkyblockIsland.SPAWN_CENTRE;
        // An unloaded spawn chunk reads as no campus, even when one was recorded as placed.
        return level.isLoaded(spawn) && (IslandData.get(level.getServer()).hubCampusPlaced()
                || level.getBlockState(spawn).is(Blocks.SMOOTH_STONE));
    }

    /**
     * Places the campus when an older {@link #VERSION} or none stands. A fresh build
     * needs nothing but the spawn plot in the footprint. An upgrade holds the spawn
     * chunks loaded until their entities have loaded, retrying from {@link #tick},
     * then discards the old campus's entities before the template is placed.
     */
    public static boolean placeIfDue(ServerLevel level) {
        MinecraftServer server = level.getServer();
        IslandData data = IslandData.get(server);
        if (data.campusVersion() >= VERSION || !Config.PLACE_SKYBLOCK_ISLAND.get()
                || !IslandProtection.active(server) || !SkyblockIsland.isVoidWorld(level)) {
            return false;
        }
        var centre = SkyblockIsland.SPAWN_CENTRE;
        // Past the version check, a recorded campus is necessarily an older one.
        boolean upgrade = data.hubCampusPlaced();
        boolean plotThere = level.getBlockState(centre).is(Blocks.SMOOTH_STONE);
        // Either the campus stands, its spawn plot does, or the spawn is clear.
        if (!upgrade && !plotThere && !SkyblockIsland.isClear(level, centre)) {
            return false;
        }
        if (!upgrade && !onlyThePlot(level, centre)) {
            SkyWorlds.LOGGER.warn("Server spawn campus not placed: something besides the spawn plot stands"
                    + " within {} blocks of 0 64 0.", RADIUS);
            return false;
        }

        // The template is looked up before any ticket is added, so a missing template never leaves
        // the spawn chunks held.
        var template = server.getStructureManager().get(TEMPLATE);
        if (template.isEmpty()) {
            SkyWorlds.LOGGER.error("Server spawn campus template {} is missing.", TEMPLATE);
            return false;
        }
        var origin = centre.offset(-RADIUS, -DOWN, -RADIUS);
        // An upgrade waits until the footprint's entities are loaded; a region ticket
        // holds the chunks loaded meanwhile and tick() retries.
        if (upgrade && !entitiesLoaded(level)) {
            // The flag keeps a retry from adding a second ticket. The ticket stays until a later
            // call finds the entities loaded.
            if (!upgradePending) {
                upgradePending = true;
                level.getChunkSource().addRegionTicket(TicketType.START,
                        new ChunkPos(centre), HOLD, Unit.INSTANCE);
            }
            return false;
        }
        if (upgradePending) {
            upgradePending = false;
            // These arguments must match the addRegionTicket call exactly for the ticket to be
            // found and dropped.
            level.getChunkSource().removeRegionTicket(TicketType.START,
                    new ChunkPos(centre), HOLD, Unit.INSTANCE);
        }
        // An upgrade discards the old campus's item frames, tagged text displays and
        // dropped items before the template overwrites it.
        if (upgrade) {
            // The box includes both corner blocks, so it is 81 by 69 by 81 blocks, since DOWN + UP
            // is 68.
            var box = AABB.encapsulatingFullBlocks(origin, origin.offset(2 * RADIUS, DOWN + UP, 2 * RADIUS));
            // Every item frame and dropped item in the box goes, tagged or not. Only the text
            // displays are filtered by tag.
            level.getEntitiesOfClass(ItemFrame.class, box).forEach(Entity::discard);
            level.getEntitiesOfClass(Display.TextDisplay.class, box,
                    d -> d.getTags().contains(CAMPUS_TAG)).forEach(Entity::discard);
            level.getEntitiesOfClass(ItemEntity.class, box).forEach(Entity::discard);
        }
        // Default settings mean no rotation or mirror. UPDATE_CLIENTS sends the blocks to clients
        // without neighbour updates.
        template.get().placeInWorld(level, origin, origin,
                new StructurePlaceSettings(), level.getRandom(), Block.UPDATE_CLIENTS);
        // Stage the machines the template placed.
        // This is the same extent as the entity-clearing box.
        int staged = SkyWorldsApi.freezer().stage(level, origin,
                origin.offset(2 * RADIUS, DOWN + UP, 2 * RADIUS), BlockFreezer.Purpose.SPAWN_CAMPUS);

        data.setHubCampusPlaced();
        level.setDefaultSpawnPos(centre.above(), 0f);
        SkyWorlds.LOGGER.info("Server spawn campus v{} placed at {} ({} machines staged){}.", VERSION, centre,
                staged, upgrade ? ", replacing the old one" : "");
        return true;
    }

    /** Retries a pending campus upgrade once a second. */
    public static void tick(MinecraftServer server) {
        // This runs on every twentieth server tick, and only the overworld is retried.
        if (upgradePending && server.getTickCount() % 20 == 0) {
            placeIfDue(server.overworld());
        }
    }

    /** Whether the entities of every chunk the campus footprint overlaps are loaded. */
    private static boolean entitiesLoaded(ServerLevel level) {
        var c = SkyblockIsland.SPAWN_CENTRE;
        // Block coordinates floor-divide by 16. With the centre at x 0, columns -40 to 40 span
        // chunks -3 to 2.
        for (int cx = SectionPos.blockToSectionCoord(c.getX() - RADIUS);
                cx <= SectionPos.blockToSectionCoord(c.getX() + RADIUS); cx++) {
            for (int cz = SectionPos.blockToSectionCoord(c.getZ() - RADIUS);
                    cz <= SectionPos.blockToSectionCoord(c.getZ() + RADIUS); cz++) {
                if (!level.areEntitiesLoaded(ChunkPos.asLong(cx, cz))) return false;
            }
        }
        return true;
    }

    /** Whether only the spawn plot stands in the campus footprint near spawn height. */
    private static boolean onlyThePlot(ServerLevel level, BlockPos centre) {
        // The 81 × 81 columns less the 9 × 9 plot leave 6480 columns. Each is checked at four
        // heights, from one below the centre to two above.
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                if (Math.abs(dx) <= PLOT && Math.abs(dz) <= PLOT) continue;
                for (int dy = -1; dy <= 2; dy++) {
                    if (!level.getBlockState(centre.offset(dx, dy, dz)).isAir()) return false;
                }
            }
        }
        return true;
    }
}
