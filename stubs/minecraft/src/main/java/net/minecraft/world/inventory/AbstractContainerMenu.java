// Stand-in for Minecraft's AbstractContainerMenu: a resync is recorded, not sent.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    private int resyncs;

    public void sendAllDataToRemote() { resyncs++; }

    /** How often this menu was sent again. */
    public int resyncs() { return resyncs; }
}
