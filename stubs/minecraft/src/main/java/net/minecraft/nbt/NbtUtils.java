// Stand-in for Minecraft's NbtUtils: only what SkyWorlds calls.
package net.minecraft.nbt;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag createUUID(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag a) || a.getAsIntArray().length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        int[] v = a.getAsIntArray();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", state.getBlock().toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag props = new CompoundTag();
            state.getValues().forEach((k, v) -> props.putString(k, String.valueOf(v)));
            tag.put("Properties", props);
        }
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState readBlockState(CompoundTag tag) {
        Block block = Block.byName(ResourceLocation.parse(tag.getString("Name")));
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (Property p : block.getProperties()) {
            Comparable value = props.contains(p.getName()) ? p.parse(props.getString(p.getName())) : null;
            if (value != null) state = state.setValue(p, value);
        }
        return state;
    }
}
