// Stand-in for Minecraft's WritableBookItem: only what SkyWorlds calls.
package net.minecraft.world.item;

public class WritableBookItem extends Item {
    public WritableBookItem(String name) { super(name); }
}
