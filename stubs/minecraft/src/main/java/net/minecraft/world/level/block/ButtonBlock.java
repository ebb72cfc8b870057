// Stand-in for Minecraft's ButtonBlock: only what SkyWorlds calls.
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
    public ButtonBlock(String name) { super(name); }
}
