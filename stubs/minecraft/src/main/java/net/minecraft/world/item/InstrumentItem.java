// Stand-in for Minecraft's InstrumentItem: only what SkyWorlds calls.
package net.minecraft.world.item;

public class InstrumentItem extends Item {
    public InstrumentItem(String name) { super(name); }
}
