// Stand-in for Minecraft's Equipable: only what SkyWorlds calls.
package net.minecraft.world.item;

public interface Equipable {
    static Equipable get(ItemStack stack) { return stack.getItem() instanceof Equipable e ? e : null; }
}
