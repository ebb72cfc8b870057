// Stand-in for Minecraft's PoiType: only what SkyWorlds calls.
package net.minecraft.world.entity.ai.village.poi;

public record PoiType(int maxTickets) {
}
