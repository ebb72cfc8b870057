// Stand-in for Minecraft's SpyglassItem: only what SkyWorlds calls.
package net.minecraft.world.item;

public class SpyglassItem extends Item {
    public SpyglassItem(String name) { super(name); }
}
