package com.obnerel.skyworlds.skyblock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Where a player arriving at an island can stand: free feet and head, solid ground below.
 */
public final class SafeLanding {
    /** How far across from the centre the search reaches, in blocks. */
    private static final int ACROSS = 9;
    /** How far below the centre the ground may lie. */
    private static final int DOWN = 14;
    /** How far above the centre the head may reach. */
    private static final int UP = 15;

    private SafeLanding() {}

    /**
     * Whether a player's feet can go here: feet and head in air, and below them ground that is
     * neither air nor a fluid. Lava or fire at either level is not air, so it is never safe.
     */
    public static boolean safe(ServerLevel level, BlockPos feet) {
        BlockState ground = level.getBlockState(feet.below());
        return level.getBlockState(feet).isAir() && level.getBlockState(feet.above()).isAir()
                && !ground.isAir() && !ground.liquid();
    }

    /**
     * The safe spot nearest to the block above the centre, within the island's build around it;
     * empty when there is none.
     */
    public static Optional<BlockPos> near(ServerLevel level, BlockPos centre) {
        BlockPos start = centre.above();
        List<BlockPos> spots = new ArrayList<>();
        // Feet from one above the lowest ground to one below the highest head.
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-ACROSS, 1 - DOWN, -ACROSS), centre.offset(ACROSS, UP - 1, ACROSS))) {
            spots.add(p);
        }
        spots.sort(Comparator.comparingDouble(p -> sq(p.getX() - start.getX()) + sq(p.getY() - start.getY()) + sq(p.getZ() - start.getZ())));
        return spots.stream().filter(p -> safe(level, p)).findFirst();
    }

    private static double sq(int d) {
        return (double) d * d;
    }
}
