// Stand-in for Minecraft's DoorBlock: only what SkyWorlds calls.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock(String name) { super(name); }
}
