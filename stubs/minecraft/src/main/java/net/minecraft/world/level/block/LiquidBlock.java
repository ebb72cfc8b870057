// Stand-in for Minecraft's LiquidBlock: only what SkyWorlds calls.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
    public LiquidBlock(String name) { super(name); }
}
