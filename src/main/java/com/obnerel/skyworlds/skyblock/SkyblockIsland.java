package com.obnerel.skyworlds.skyblock;

import com.obnerel.skyworlds.Config;
import com.obnerel.skyworlds.api.SkyWorldsApi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Drops the starter island for a player arriving at an empty spawn. Builds only
 * in a pure-void world. Runs once per world via a flag in the overworld save
 * data, so it never rebuilds for a second player and never builds over blocks
 * already in the platform's footprint.
 */
public final class SkyblockIsland {

    private static final int RADIUS = 4; // platform is 9x9

    private SkyblockIsland() {
    }

    /** Once-per-world flag, stored on the overworld. */
    public static class Placed extends SavedData {
        private static final String ID = "skyworlds_spawn";
        private boolean placed;

        /**
         * Always resolves the server's overworld, whatever level is passed in, so every dimension
         * shares this one flag.
         */
        static Placed get(ServerLevel overworld) {
            return overworld.getServer().overworld().getDataStorage()
                    .computeIfAbsent(new SavedData.Factory<>(Placed::new, Placed::load), ID);
        }

        /**
         * A save without the key reads as false, so the island is still due.
         */
        private static Placed load(CompoundTag tag, HolderLookup.Provider provider) {
            Placed data = new Placed();
            data.placed = tag.getBoolean("placed");
            return data;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
            tag.putBoolean("placed", placed);
            return tag;
        }
    }

    /** Fixed coordinates: the island and the world spawn always sit here. */
    public static final BlockPos SPAWN_CENTRE = new BlockPos(0, 64, 0);

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!Config.PLACE_SKYBLOCK_ISLAND.get()) {
            return;
        }
        ServerLevel overworld = player.server.overworld();
        if (!isVoidWorld(overworld)) {
            return;
        }

        Placed flag = Placed.get(overworld);
        if (flag.placed) {
            return;
        }
        // The flag is set before the footprint check. A blocked footprint therefore uses up the
        // one attempt: the island is never built later and the spawn is not moved.
        flag.placed = true;
        flag.setDirty();

        BlockPos base = SPAWN_CENTRE;
        if (!isClear(overworld, base)) {
            return; // something is already built in the platform's footprint
        }
        // The hub, when due, takes the place of the plain platform.
        if (!HubCampus.placeIfDue(overworld)) {
            build(overworld, base);
            HubSigns.placeIfDue(overworld);
            SkyWorldsApi.islandCreated(player, base);
        }

        // The player stands on top of the deck, and the +0.5 puts them at the block centre: (0.5,
        // 65, 0.5) for the fixed spawn.
        BlockPos standing = base.above();
        overworld.setDefaultSpawnPos(standing, 0f);
        player.teleportTo(standing.getX() + 0.5, standing.getY(), standing.getZ() + 0.5);
    }

    /**
     * Checks the deck layer and the two layers above it, 9 by 9 by 3, which is 243 blocks.
     */
    static boolean isClear(ServerLevel level, BlockPos base) {
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                for (int dy = 0; dy <= 2; dy++) {
                    if (!level.getBlockState(base.offset(dx, dy, dz)).isAir()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Set by the system property skyworlds.gametest so every world counts as void. */
    static final boolean GAMETEST = Boolean.getBoolean("skyworlds.gametest");

    /** A flat world whose layers are all air. */
    public static boolean isVoidWorld(ServerLevel level) {
        if (GAMETEST) {
            return true;
        }
        var gen = level.getChunkSource().getGenerator();
        // Any other generator never counts as void. A flat world with no layers at all passes,
        // since allMatch on an empty list is true.
        if (!(gen instanceof FlatLevelSource flat)) {
            return false;
        }
        // Read the generator settings, not the blocks.
        return flat.settings().getLayers().stream().allMatch(BlockState::isAir);
    }

    static void build(ServerLevel level, BlockPos base) {
        BlockState deck = Blocks.SMOOTH_STONE.defaultBlockState();
        // platform
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                level.setBlockAndUpdate(base.offset(dx, 0, dz), deck);
            }
        }
        // a low wall along two edges
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            level.setBlockAndUpdate(base.offset(dx, 1, -RADIUS), wallFor(dx));
        }
        // Starts one in from the edge because the corner (-4, -4) already got its wall block from
        // the loop above.
        for (int dz = -RADIUS + 1; dz <= RADIUS; dz++) {
            level.setBlockAndUpdate(base.offset(-RADIUS, 1, dz), wallFor(dz));
        }
        // a dirt patch with a tree, and a water source in the other corner
        for (int dx = 2; dx <= RADIUS; dx++) {
            for (int dz = 2; dz <= RADIUS; dz++) {
                // Overwrites the 3 by 3 corner of the deck at offsets 2..4, so the tree at (3, 1,
                // 3) stands on its centre.
                level.setBlockAndUpdate(base.offset(dx, 0, dz), Blocks.DIRT.defaultBlockState());
            }
        }
        growOak(level, base.offset(3, 1, 3));
        // The water replaces a deck block, so stone holds it in on all four sides.
        BlockPos well = base.offset(-3, 0, 3);
        level.setBlockAndUpdate(well, Blocks.WATER.defaultBlockState());
    }

    /**
     * Grows a real oak instead of placing a bare sapling, falling back to the
     * sapling itself if generation refuses.
     */
    private static void growOak(ServerLevel level, BlockPos pos) {
        // Yields false when the oak feature is missing from the registry or its placement fails.
        boolean grown = level.registryAccess()
                .registryOrThrow(Registries.CONFIGURED_FEATURE)
                .getHolder(TreeFeatures.OAK)
                .map(holder -> holder.value().place(level, level.getChunkSource().getGenerator(),
                        level.getRandom(), pos))
                .orElse(false);
        if (!grown) {
            level.setBlockAndUpdate(pos, Blocks.OAK_SAPLING.defaultBlockState());
        }
    }

    private static BlockState wallFor(int offset) {
        // floorMod keeps negative offsets in 0..3. Offsets -4..4 give stone, chiseled, stone,
        // andesite, stone, chiseled, stone, andesite, stone bricks.
        int v = Math.floorMod(offset, 4);
        if (v == 1) return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        if (v == 3) return Blocks.POLISHED_ANDESITE.defaultBlockState();
        return Blocks.STONE_BRICKS.defaultBlockState();
    }
}
