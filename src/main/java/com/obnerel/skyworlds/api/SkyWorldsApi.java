package com.obnerel.skyworlds.api;

import com.obnerel.skyworlds.Config;
import com.obnerel.skyworlds.SkyWorlds;
import com.obnerel.skyworlds.skyblock.HubCampus;
import com.obnerel.skyworlds.skyblock.IslandProtection;
import com.obnerel.skyworlds.skyblock.SkyblockIsland;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * What a pack extends SkyWorlds with: a score provider, a season clock, a block freezer and island
 * listeners. Passing null to a setter restores the default.
 */
public final class SkyWorldsApi {
    /**
     * Static state, one per server process. Each setter replaces the previous value outright.
     */
    private static ScoreProvider scores = ScoreProvider.NONE;
    private static SeasonClock clock = new ConfigClock();
    private static BlockFreezer freezer = BlockFreezer.PLAIN;
    /**
     * Listeners are never removed. Adding the same listener twice makes it run twice.
     */
    private static final List<IslandListener> ISLAND_LISTENERS = new ArrayList<>();

    private SkyWorldsApi() { }

    public static void setScoreProvider(ScoreProvider provider) {
        scores = provider == null ? ScoreProvider.NONE : provider;
        SkyWorlds.LOGGER.info("Score provider registered: {}", scores.getClass().getName());
    }

    public static void setSeasonClock(SeasonClock seasonClock) {
        // A fresh ConfigClock, which rereads the configured season length on every call.
        clock = seasonClock == null ? new ConfigClock() : seasonClock;
        SkyWorlds.LOGGER.info("Season clock registered: {}", clock.getClass().getName());
    }

    public static void setBlockFreezer(BlockFreezer blockFreezer) {
        freezer = blockFreezer == null ? BlockFreezer.PLAIN : blockFreezer;
        SkyWorlds.LOGGER.info("Block freezer registered: {}", freezer.getClass().getName());
    }

    /** Adds a listener told whenever a player's island is created; null is ignored. */
    public static void addIslandListener(IslandListener listener) {
        if (listener != null) {
            ISLAND_LISTENERS.add(listener);
        }
    }

    public static ScoreProvider scores() {
        return scores;
    }

    public static SeasonClock clock() {
        return clock;
    }

    public static BlockFreezer freezer() {
        return freezer;
    }

    /**
     * Calls listeners in the order they were added. Only RuntimeException is caught, so an Error
     * still propagates.
     */
    public static void islandCreated(ServerPlayer player, BlockPos centre) {
        for (IslandListener listener : ISLAND_LISTENERS) {
            try {
                listener.islandCreated(player, centre);
            } catch (RuntimeException e) {
                SkyWorlds.LOGGER.error("Island listener {} failed", listener.getClass().getName(), e);
            }
        }
    }

    /**
     * Whether leaderboards belong over the spawn: enabled in the config, zone rules active, a void
     * world and the hub standing.
     */
    public static boolean leaderboardsWanted(MinecraftServer server) {
        // A null server gives false. The config flag is checked before the zone rules are asked.
        if (server == null || !Config.LEADERBOARDS.get() || !IslandProtection.active(server)) {
            return false;
        }
        ServerLevel level = server.overworld();
        // Only the overworld is checked.
        return SkyblockIsland.isVoidWorld(level) && HubCampus.hubStands(level);
    }

    /** The centre of the spawn island. */
    public static BlockPos spawnCentre() {
        return SkyblockIsland.SPAWN_CENTRE;
    }

    /** Default clock: the season length from the config, counted in world time. */
    private static final class ConfigClock implements SeasonClock {
        @Override
        public long ticksLeft(ServerLevel level) {
            // 72000 ticks per hour is 20 ticks times 3600 seconds. With the default 180 hours that
            // is 12,960,000 ticks, so at day time 12,000,000 there are 960,000 left, and past the
            // end 0.
            long whole = Config.SEASON_LENGTH_HOURS.get() * 72000L;
            return Math.max(0, whole - level.getDayTime());
        }
    }
}
