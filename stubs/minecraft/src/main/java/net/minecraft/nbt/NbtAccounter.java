// Stand-in for Minecraft's NbtAccounter: only what SkyWorlds calls; no size quota is kept.
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {}
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
