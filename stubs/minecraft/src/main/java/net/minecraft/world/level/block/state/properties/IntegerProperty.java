// Stand-in for Minecraft's IntegerProperty: only what SkyWorlds calls.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    private final int min, max;

    private IntegerProperty(String name, int min, int max) { super(name); this.min = min; this.max = max; }

    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    @Override public Integer parse(String value) {
        // Throws on a non-number, where the game's lookup gives empty.
        int v = Integer.parseInt(value);
        return v >= min && v <= max ? v : null;
    }
}
