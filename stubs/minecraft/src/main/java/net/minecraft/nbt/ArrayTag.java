// Stand-in for Minecraft's byte, int and long array tags (CollectionTag): only what SkyWorlds calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ArrayTag implements Tag {
    private final byte id;
    private final long[] values;

    ArrayTag(int id, long[] values) { this.id = (byte) id; this.values = values; }

    static ArrayTag read(byte id, DataInput in) throws IOException {
        long[] v = new long[in.readInt()];
        for (int i = 0; i < v.length; i++) v[i] = id == TAG_BYTE_ARRAY ? in.readByte() : id == TAG_INT_ARRAY ? in.readInt() : in.readLong();
        // Only int arrays come back as IntArrayTag; byte and long arrays stay plain ArrayTag,
        // where Minecraft has a separate class for each.
        return id == TAG_INT_ARRAY ? new IntArrayTag(Arrays.stream(v).mapToInt(l -> (int) l).toArray()) : new ArrayTag(id, v);
    }

    @Override public byte getId() { return id; }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (long v : values) {
            if (id == TAG_BYTE_ARRAY) out.writeByte((int) v); else if (id == TAG_INT_ARRAY) out.writeInt((int) v); else out.writeLong(v);
        }
    }
    public int[] getAsIntArray() { return Arrays.stream(values).mapToInt(l -> (int) l).toArray(); }
    /**
     * Returns the same tag, while Minecraft's array tags copy their array.
     */
    @Override public Tag copy() { return this; }
    @Override public String toString() { return Arrays.toString(values); }
}
