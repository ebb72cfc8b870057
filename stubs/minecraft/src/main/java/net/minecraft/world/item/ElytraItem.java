// Stand-in for Minecraft's ElytraItem: worn on the chest.
package net.minecraft.world.item;

public class ElytraItem extends Item implements Equipable {
    public ElytraItem(String name) { super(name); }
}
