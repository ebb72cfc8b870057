// Stand-in for Minecraft's TicketType: only what SkyWorlds calls.
package net.minecraft.server.level;

import net.minecraft.util.Unit;

public record TicketType<T>(String name) {
    public static final TicketType<Unit> START = new TicketType<>("start");
}
