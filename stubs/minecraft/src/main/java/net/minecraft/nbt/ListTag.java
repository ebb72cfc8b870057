// Stand-in for Minecraft's ListTag: only what SkyWorlds calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    static ListTag read(DataInput in) throws IOException {
        ListTag tag = new ListTag();
        tag.type = in.readByte();
        int n = in.readInt();
        for (int i = 0; i < n; i++) tag.list.add(Tag.read(tag.type, in));
        return tag;
    }

    @Override public byte getId() { return TAG_LIST; }
    public int getElementType() { return type; }
    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public void add(int i, Tag t) {
        if (list.isEmpty()) type = t.getId();
        else if (t.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
        list.add(i, t);
    }
    /**
     * Accepts a tag of any type, while Minecraft's set throws when the tag's type differs from the
     * list's.
     */
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    /**
     * An index out of range throws here, while Minecraft's ListTag getters return an empty
     * compound or 0.
     */
    public CompoundTag getCompound(int i) { return list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public int getInt(int i) { return list.get(i) instanceof NumericTag n ? n.getAsInt() : 0; }
    public double getDouble(int i) { return list.get(i) instanceof NumericTag n ? n.getAsDouble() : 0; }
    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }
}
