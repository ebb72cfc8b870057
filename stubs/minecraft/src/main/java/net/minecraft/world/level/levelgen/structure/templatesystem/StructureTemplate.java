// Stand-in for Minecraft's StructureTemplate: blocks, block entities and entities of a box, saved as the game saves them.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class StructureTemplate {
    private record BlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}
    private record EntityInfo(Vec3 pos, CompoundTag nbt) {}

    private final List<BlockInfo> blocks = new ArrayList<>();
    private final List<EntityInfo> entities = new ArrayList<>();
    private Vec3i size = BlockPos.ZERO;

    public Vec3i getSize() { return size; }

    public void fillFromWorld(Level level, BlockPos origin, Vec3i size, boolean withEntities, Block toIgnore) {
        blocks.clear();
        entities.clear();
        this.size = size;
        for (BlockPos p : BlockPos.betweenClosed(origin, origin.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1))) {
            BlockState state = level.getBlockState(p);
            if (toIgnore != null && state.is(toIgnore)) continue;
            BlockEntity be = level.getBlockEntity(p);
            // Blocks are kept in plain scan order, whereas the game's template groups and sorts
            // them so that full blocks come ahead of the rest.
            blocks.add(new BlockInfo(p.subtract(origin), state, be == null ? null : be.saveWithoutMetadata()));
        }
        if (!withEntities) return;
        AABB box = new AABB(origin.getX(), origin.getY(), origin.getZ(), origin.getX() + size.getX(), origin.getY() + size.getY(), origin.getZ() + size.getZ());
        for (Entity e : level.getEntitiesOfClass(Entity.class, box, e -> !(e instanceof Player))) {
            CompoundTag nbt = e.save(new CompoundTag());
            nbt.remove("UUID");
            entities.add(new EntityInfo(new Vec3(e.getX() - origin.getX(), e.getY() - origin.getY(), e.getZ() - origin.getZ()), nbt));
        }
    }

    /**
     * Pivot, settings and random are ignored, so no rotation, mirror or processors are applied as
     * they are in the game.
     */
    public boolean placeInWorld(ServerLevelAccessor accessor, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        var level = accessor.getLevel();
        for (BlockInfo b : blocks) {
            BlockPos at = pos.offset(b.pos());
            level.setBlock(at, b.state(), flags);
            BlockEntity be = level.getBlockEntity(at);
            if (be != null && b.nbt() != null) be.loadAdditional(b.nbt());
        }
        for (EntityInfo e : entities) {
            EntityType.create(e.nbt(), level).ifPresent(entity -> {
                entity.moveTo(pos.getX() + e.pos().x(), pos.getY() + e.pos().y(), pos.getZ() + e.pos().z(), entity.getYRot(), 0);
                level.addFreshEntity(entity);
            });
        }
        // Returns true even when nothing is stored, where the game returns false for a template
        // with nothing to place.
        return true;
    }

    public CompoundTag save(CompoundTag tag) {
        List<BlockState> palette = new ArrayList<>();
        ListTag blockList = new ListTag();
        for (BlockInfo b : blocks) {
            if (!palette.contains(b.state())) palette.add(b.state());
            CompoundTag t = new CompoundTag();
            t.put("pos", ints(b.pos().getX(), b.pos().getY(), b.pos().getZ()));
            t.putInt("state", palette.indexOf(b.state()));
            if (b.nbt() != null) t.put("nbt", b.nbt());
            blockList.add(t);
        }
        ListTag paletteList = new ListTag();
        palette.forEach(s -> paletteList.add(NbtUtils.writeBlockState(s)));
        ListTag entityList = new ListTag();
        for (EntityInfo e : entities) {
            CompoundTag t = new CompoundTag();
            ListTag pos = new ListTag();
            pos.add(DoubleTag.valueOf(e.pos().x()));
            pos.add(DoubleTag.valueOf(e.pos().y()));
            pos.add(DoubleTag.valueOf(e.pos().z()));
            t.put("pos", pos);
            BlockPos block = BlockPos.containing(e.pos().x(), e.pos().y(), e.pos().z());
            t.put("blockPos", ints(block.getX(), block.getY(), block.getZ()));
            t.put("nbt", e.nbt());
            entityList.add(t);
        }
        tag.put("size", ints(size.getX(), size.getY(), size.getZ()));
        tag.put("entities", entityList);
        tag.put("blocks", blockList);
        tag.put("palette", paletteList);
        // The data version is fixed here, where the game writes its current one.
        tag.putInt("DataVersion", 3955);
        return tag;
    }

    public void load(CompoundTag tag) {
        blocks.clear();
        entities.clear();
        ListTag s = tag.getList("size", Tag.TAG_INT);
        size = s.size() == 3 ? new Vec3i(s.getInt(0), s.getInt(1), s.getInt(2)) : BlockPos.ZERO;
        List<BlockState> palette = new ArrayList<>();
        tag.getList("palette", Tag.TAG_COMPOUND).forEach(t -> palette.add(NbtUtils.readBlockState((CompoundTag) t)));
        for (Tag t : tag.getList("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag b = (CompoundTag) t;
            ListTag p = b.getList("pos", Tag.TAG_INT);
            blocks.add(new BlockInfo(new BlockPos(p.getInt(0), p.getInt(1), p.getInt(2)), palette.get(b.getInt("state")),
                    b.contains("nbt") ? b.getCompound("nbt") : null));
        }
        for (Tag t : tag.getList("entities", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            ListTag p = e.getList("pos", Tag.TAG_DOUBLE);
            entities.add(new EntityInfo(new Vec3(p.getDouble(0), p.getDouble(1), p.getDouble(2)), e.getCompound("nbt")));
        }
    }

    private static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int v : values) list.add(IntTag.valueOf(v));
        return list;
    }
}
