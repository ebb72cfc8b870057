// Stand-in for Minecraft's PoiManager: points of interest by position; only what SkyWorlds calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiManager {
    private final Map<BlockPos, PoiRecord> records = new HashMap<>();

    public enum Occupancy { HAS_SPACE, IS_OCCUPIED, ANY }

    public void add(BlockPos pos, Holder<PoiType> type) { records.put(pos.immutable(), new PoiRecord(pos.immutable(), type)); }
    public void remove(BlockPos pos) { records.remove(pos); }

    /** Within radius blocks of pos on x and z, any height. */
    public Stream<PoiRecord> getInSquare(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, Occupancy occupancy) {
        return records.values().stream().filter(r -> type.test(r.getPoiType())
                && Math.abs(r.getPos().getX() - pos.getX()) <= radius && Math.abs(r.getPos().getZ() - pos.getZ()) <= radius);
    }
}
