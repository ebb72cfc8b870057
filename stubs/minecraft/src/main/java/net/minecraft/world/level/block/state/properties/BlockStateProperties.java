// Stand-in for Minecraft's BlockStateProperties: only the properties SkyWorlds uses.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    private BlockStateProperties() {}
    public static final IntegerProperty ROTATION_16 = IntegerProperty.create("rotation", 0, 15);
}
