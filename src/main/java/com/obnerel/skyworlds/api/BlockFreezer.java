package com.obnerel.skyworlds.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Lets a pack decide how blocks and entities in a displayed area are frozen.
 *
 * <p>Every method has a default; {@link #PLAIN} uses only those.
 */
public interface BlockFreezer {
    /**
     * Tells the freezer which kind of area a call is about.
     */
    enum Purpose {
        /** The spawn campus. */
        SPAWN_CAMPUS,
        /** A champion's island on display. */
        EXHIBIT
    }

    /** The freeze stage for the area between {@code min} and {@code max}; 0 by default. */
    default int stage(ServerLevel level, BlockPos min, BlockPos max, Purpose purpose) {
        // 0 is what PLAIN answers for every area.
        return 0;
    }

    /** Whether this block entity keeps ticking while frozen. */
    default boolean ticksWhileFrozen(BlockEntity be) {
        return false;
    }

    /** Whether this entity is removed from an area on display. */
    default boolean removeOnDisplay(Entity entity) {
        return false;
    }

    /**
     * Keeps every default. SkyWorldsApi falls back to it whenever a null freezer is set.
     */
    BlockFreezer PLAIN = new BlockFreezer() {};
}
