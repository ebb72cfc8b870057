// Stand-in for Minecraft's NetherPortalBlock: the vanilla shape of its destination lookup, which SkyWorlds' mixin targets.
package net.minecraft.world.level.block;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public class NetherPortalBlock extends Block {
    public NetherPortalBlock(String name) { super(name); }

    /** Where an entity in the portal at pos goes: the other side's linked portal, or a new one; null for none. */
    public DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        ResourceKey<Level> key = level.dimension() == Level.NETHER ? Level.OVERWORLD : Level.NETHER;
        ServerLevel target = level.getServer().getLevel(key);
        if (target == null) return null;
        boolean isNether = target.dimension() == Level.NETHER;
        double scale = isNether ? 1 / 8.0 : 8.0;
        BlockPos exitPos = BlockPos.containing(entity.getX() * scale, entity.getY(), entity.getZ() * scale);
        return getExitPortal(target, entity, pos, exitPos, isNether, target.getWorldBorder());
    }

    private DimensionTransition getExitPortal(ServerLevel level, Entity entity, BlockPos pos, BlockPos exitPos, boolean isNether, WorldBorder worldBorder) {
        Optional<BlockPos> found = level.getPortalForcer().findClosestPortalPosition(exitPos, isNether, worldBorder);
        if (found.isEmpty()) found = level.getPortalForcer().createPortal(exitPos, Direction.Axis.X);
        return found.map(p -> new DimensionTransition(level, new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5), Vec3.ZERO, entity.getYRot(), 0f)).orElse(null);
    }
}
