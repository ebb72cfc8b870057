// Stand-in for Minecraft's ShieldItem: only what SkyWorlds calls.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(String name) { super(name); }
}
