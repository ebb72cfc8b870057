// Stand-in for Minecraft's FenceGateBlock: only what SkyWorlds calls.
package net.minecraft.world.level.block;

public class FenceGateBlock extends Block {
    public FenceGateBlock(String name) { super(name); }
}
