// Stand-in for Minecraft's NBT Tag: only what SkyWorlds calls, in Minecraft's binary format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12;

    byte getId();

    void write(DataOutput out) throws IOException;

    Tag copy();

    default String getAsString() { return toString(); }

    /** Reads the payload of a tag of this type. */
    static Tag read(byte type, DataInput in) throws IOException {
        // Shorts, longs and floats come back as NumericTag, not Minecraft's ShortTag, LongTag and
        // FloatTag; type 0 throws here, where Minecraft reads an EndTag.
        switch (type) {
            case TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case TAG_SHORT: return new NumericTag(TAG_SHORT, in.readShort());
            case TAG_INT: return IntTag.valueOf(in.readInt());
            case TAG_LONG: return new NumericTag(TAG_LONG, in.readLong());
            case TAG_FLOAT: return new NumericTag(TAG_FLOAT, in.readFloat());
            case TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case TAG_STRING: return StringTag.valueOf(in.readUTF());
            case TAG_LIST: return ListTag.read(in);
            case TAG_COMPOUND: return CompoundTag.read(in);
            case TAG_BYTE_ARRAY: case TAG_INT_ARRAY: case TAG_LONG_ARRAY: return ArrayTag.read(type, in);
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
