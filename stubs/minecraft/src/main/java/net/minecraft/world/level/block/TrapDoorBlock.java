// Stand-in for Minecraft's TrapDoorBlock: only what SkyWorlds calls.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(String name) { super(name); }
}
