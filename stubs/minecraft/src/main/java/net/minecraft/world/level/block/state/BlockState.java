// Stand-in for Minecraft's BlockState: a block with its property values; only what SkyWorlds calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<String, Comparable<?>> values;

    public BlockState(Block block, Map<String, Comparable<?>> values) { this.block = block; this.values = new TreeMap<>(values); }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block.isAir(); }
    public boolean liquid() { return block instanceof LiquidBlock; }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!block.getProperties().contains(property)) throw new IllegalArgumentException("Cannot set property " + property.getName() + " on " + block);
        Map<String, Comparable<?>> copy = new TreeMap<>(values);
        copy.put(property.getName(), value);
        return new BlockState(block, copy);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) { return (T) values.get(property.getName()); }

    /** Property names to values, for saving. */
    public Map<String, Comparable<?>> getValues() { return values; }

    /**
     * Compares block and values, since each change here makes a new object; the game shares one
     * state per combination.
     */
    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() {
        return block + (values.isEmpty() ? "" : values.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]")));
    }
}
