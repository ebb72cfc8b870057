// Stand-in for Minecraft's NumericTag, the base of the number tags: only what SkyWorlds calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Concrete in this stub and holds a boxed Number; the game's NumericTag is abstract, and each
 * subclass stores its own primitive.
 */
public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(int id, Number value) { this.id = (byte) id; this.value = value; }

    @Override public byte getId() { return id; }
    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public double getAsDouble() { return value.doubleValue(); }
    public float getAsFloat() { return value.floatValue(); }
    public byte getAsByte() { return value.byteValue(); }

    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }
    @Override public Tag copy() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return value.toString(); }
}
