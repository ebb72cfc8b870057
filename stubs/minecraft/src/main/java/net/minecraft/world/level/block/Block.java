// Stand-in for Minecraft's Block: a named block with its properties; only what SkyWorlds calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    private static final Map<ResourceLocation, Block> BY_NAME = new HashMap<>();

    private final ResourceLocation name;
    private final List<Property<?>> properties;
    private final BlockState defaultState;

    public Block(String name, Property<?>... properties) {
        this.name = ResourceLocation.withDefaultNamespace(name);
        this.properties = List.of(properties);
        Map<String, Comparable<?>> values = new HashMap<>();
        for (Property<?> p : properties) values.put(p.getName(), 0);
        this.defaultState = new BlockState(this, values);
        BY_NAME.put(this.name, this);
    }

    /** The registered block of that name, or air. */
    public static Block byName(ResourceLocation name) { return BY_NAME.getOrDefault(name, Blocks.AIR); }

    public BlockState defaultBlockState() { return defaultState; }
    public List<Property<?>> getProperties() { return properties; }
    public boolean isAir() { return this == Blocks.AIR; }

    /** The block entity this block keeps, or null (EntityBlock in the game). */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    @Override public String toString() { return name.toString(); }
}
