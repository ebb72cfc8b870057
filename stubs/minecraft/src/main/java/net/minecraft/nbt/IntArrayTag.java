// Stand-in for Minecraft's IntArrayTag: only what SkyWorlds calls.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag extends ArrayTag {
    public IntArrayTag(int[] values) { super(TAG_INT_ARRAY, Arrays.stream(values).asLongStream().toArray()); }
}
