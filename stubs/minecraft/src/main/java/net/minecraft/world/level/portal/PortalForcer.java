// Stand-in for Minecraft's PortalForcer: finds a linked portal by its POI or builds one; only what SkyWorlds calls.
package net.minecraft.world.level.portal;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.border.WorldBorder;

public class PortalForcer {
    private final ServerLevel level;

    public PortalForcer(ServerLevel level) { this.level = level; }

    public Optional<BlockPos> findClosestPortalPosition(BlockPos exitPos, boolean isNether, WorldBorder border) {
        return level.getPoiManager().getInSquare(t -> t.is(PoiTypes.NETHER_PORTAL), exitPos, isNether ? 16 : 128, PoiManager.Occupancy.ANY)
                .map(PoiRecord::getPos).filter(border::isWithinBounds)
                .min(Comparator.comparingDouble(p -> sq(p.getX() - exitPos.getX()) + sq(p.getY() - exitPos.getY()) + sq(p.getZ() - exitPos.getZ())));
    }

    private static double sq(int d) { return (double) d * d; }

    /** A 4x5 obsidian frame along x with its 2x3 portal, its lower portal block at pos. */
    public Optional<BlockPos> createPortal(BlockPos pos, Direction.Axis axis) {
        // The axis argument is ignored and no clear spot is searched for, unlike the game, which
        // looks for room near pos.
        BlockPos base = pos.atY(Math.max(level.getMinBuildHeight() + 1, Math.min(pos.getY(), level.getMaxBuildHeight() - 5)));
        for (int dx = -1; dx <= 2; dx++) {
            for (int dy = -1; dy <= 3; dy++) {
                boolean frame = dx == -1 || dx == 2 || dy == -1 || dy == 3;
                level.setBlockAndUpdate(base.offset(dx, dy, 0), frame ? Blocks.OBSIDIAN.defaultBlockState() : Blocks.NETHER_PORTAL.defaultBlockState());
            }
        }
        return Optional.of(base);
    }
}
