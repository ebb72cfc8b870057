// Stand-in for Minecraft's ItemEntity: a dropped stack; only what SkyWorlds calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        item = stack;
    }

    public ItemStack getItem() { return item; }

    /**
     * The item id and Count are separate keys here; Minecraft's saves the whole stack as one Item
     * compound.
     */
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("Item", item.getItem().toString());
        tag.putInt("Count", item.getCount());
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        item = new ItemStack(Item.byName(tag.getString("Item")), tag.getInt("Count"));
    }
}
