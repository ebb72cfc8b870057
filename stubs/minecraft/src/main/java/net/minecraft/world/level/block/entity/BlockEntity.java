// Stand-in for Minecraft's BlockEntity: only what SkyWorlds calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;
    private BlockState blockState;

    protected BlockEntity(BlockPos pos, BlockState state) { this.worldPosition = pos; this.blockState = state; }

    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    /**
     * Does nothing here; the game marks the chunk as needing a save.
     */
    public void setChanged() { }

    protected abstract void saveAdditional(CompoundTag tag);

    public abstract void loadAdditional(CompoundTag tag);

    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag);
        return tag;
    }
}
