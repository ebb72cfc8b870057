// Stand-in for Minecraft's DoubleTag: only what SkyWorlds calls.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) { super(TAG_DOUBLE, value); }
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
}
