// Stand-in for Minecraft's GameTestHelper: only what SkyWorlds calls.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) { this.level = level; this.origin = origin; }

    public ServerLevel getLevel() { return level; }
    public BlockPos absolutePos(BlockPos relative) { return origin.offset(relative); }
    public void succeed() { succeeded = true; }
}
