// Stand-in for Minecraft's Packet: packets are recorded and printed, not encoded.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
