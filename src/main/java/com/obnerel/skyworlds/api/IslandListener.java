package com.obnerel.skyworlds.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Called after a player's island has been created, with its centre.
 */
@FunctionalInterface
public interface IslandListener {
    /**
     * A RuntimeException thrown here is logged, and the remaining listeners still run.
     */
    void islandCreated(ServerPlayer player, BlockPos centre);
}
