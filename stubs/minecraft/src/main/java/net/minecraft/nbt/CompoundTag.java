// Stand-in for Minecraft's CompoundTag: only what SkyWorlds calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type; (type = in.readByte()) != TAG_END; ) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(type, in));
        }
        return tag;
    }

    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public void remove(String key) { tags.remove(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == 99 && t instanceof NumericTag);
    }

    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf((byte) (v ? 1 : 0))); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }
    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putUUID(String key, UUID v) { put(key, NbtUtils.createUUID(v)); }

    private NumericTag number(String key) { return tags.get(key) instanceof NumericTag n ? n : IntTag.valueOf(0); }
    public boolean getBoolean(String key) { return number(key).getAsByte() != 0; }
    public int getInt(String key) { return number(key).getAsInt(); }
    public long getLong(String key) { return number(key).getAsLong(); }
    public float getFloat(String key) { return number(key).getAsFloat(); }
    public double getDouble(String key) { return number(key).getAsDouble(); }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }
    public UUID getUUID(String key) { return NbtUtils.loadUUID(tags.get(key)); }
    /**
     * Any int array counts here, while Minecraft also requires it to hold exactly four ints.
     */
    public boolean hasUUID(String key) { return tags.get(key) instanceof IntArrayTag; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints Java's map form, not the SNBT text Minecraft produces.
     */
    @Override public String toString() { return tags.toString(); }
}
