// Stand-in for Minecraft's Entity: position, tags, invulnerability and removal; only what SkyWorlds calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps only position, rotation, uuid, invulnerability and tags; rotation is saved as Yaw and
 * Pitch floats, where Minecraft's uses a Rotation list, and no motion, air or fire is saved.
 */
public class Entity {
    private final EntityType<?> type;
    protected Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private final Set<String> tags = new HashSet<>();
    private boolean invulnerable, removed;
    public float fallDistance;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 p) { setPos(p.x(), p.y(), p.z()); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public double distanceToSqr(double px, double py, double pz) { return position().distanceToSqr(px, py, pz); }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public void setInvulnerable(boolean v) { invulnerable = v; }
    public boolean isInvulnerable() { return invulnerable; }
    public boolean isRemoved() { return removed; }
    public void discard() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }
    /** Nothing: only players read chat. */
    public void sendSystemMessage(Component message) { }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        for (double d : new double[]{x, y, z}) pos.add(DoubleTag.valueOf(d));
        tag.put("Pos", pos);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putUUID("UUID", uuid);
        tag.putBoolean("Invulnerable", invulnerable);
        ListTag list = new ListTag();
        tags.forEach(t -> list.add(StringTag.valueOf(t)));
        tag.put("Tags", list);
        addAdditionalSaveData(tag);
        return tag;
    }

    /** With the id, as a saved entity is read back by EntityType.create. */
    public CompoundTag save(CompoundTag tag) {
        tag.putString("id", type.toString());
        return saveWithoutId(tag);
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        yRot = tag.getFloat("Yaw");
        xRot = tag.getFloat("Pitch");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.contains("Tags")) {
            tags.clear();
            tag.getList("Tags", Tag.TAG_STRING).forEach(t -> tags.add(t.getAsString()));
        }
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) { }

    protected void readAdditionalSaveData(CompoundTag tag) { }
}
