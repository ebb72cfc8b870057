// Stand-in for Minecraft's EntityType: the entities SkyWorlds names, created by id from a tag.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;

/**
 * Only the seven ids registered here are known, so create from a tag gives empty for any other id,
 * including ids that Minecraft registers.
 */
public final class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> BY_ID = new HashMap<>();

    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = register("text_display", Display.TextDisplay::new);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", ItemFrame::new);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new);
    public static final EntityType<Pig> PIG = register("pig", Pig::new);
    public static final EntityType<Snowball> SNOWBALL = register("snowball", Snowball::new);
    public static final EntityType<Player> PLAYER = register("player", null);

    private final String id;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(String id, BiFunction<EntityType<T>, Level, T> factory) { this.id = id; this.factory = factory; }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory) {
        EntityType<T> type = new EntityType<>("minecraft:" + name, factory);
        BY_ID.put(type.id, type);
        return type;
    }

    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }

    /** A new entity of the tag's "id", loaded from the tag; empty for an unknown id. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        EntityType<?> type = BY_ID.get(tag.getString("id"));
        Entity entity = type == null ? null : type.create(level);
        if (entity != null) entity.load(tag);
        return Optional.ofNullable(entity);
    }

    @Override public String toString() { return id; }
}
