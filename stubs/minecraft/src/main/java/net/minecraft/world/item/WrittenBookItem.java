// Stand-in for Minecraft's WrittenBookItem: only what SkyWorlds calls.
package net.minecraft.world.item;

public class WrittenBookItem extends Item {
    public WrittenBookItem(String name) { super(name); }
}
