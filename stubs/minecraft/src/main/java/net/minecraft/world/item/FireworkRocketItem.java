// Stand-in for Minecraft's FireworkRocketItem: only what SkyWorlds calls.
package net.minecraft.world.item;

public class FireworkRocketItem extends Item {
    public FireworkRocketItem(String name) { super(name); }
}
