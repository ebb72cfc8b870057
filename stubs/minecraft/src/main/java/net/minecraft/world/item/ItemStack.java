// Stand-in for Minecraft's ItemStack: only what SkyWorlds calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    /**
     * Fixed once made; the game's stacks change their count in place.
     */
    private final int count;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return count; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean has(DataComponentType<?> type) { return !isEmpty() && item.has(type); }
    @Override public String toString() { return count + " " + item; }
}
