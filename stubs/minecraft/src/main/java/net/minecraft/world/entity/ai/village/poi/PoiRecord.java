// Stand-in for Minecraft's PoiRecord: only what SkyWorlds calls.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public record PoiRecord(BlockPos pos, Holder<PoiType> poiType) {
    public BlockPos getPos() { return pos; }
    public Holder<PoiType> getPoiType() { return poiType; }
}
