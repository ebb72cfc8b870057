// Stand-in for Minecraft's Vec3: only what SkyWorlds calls.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public record Vec3(double x, double y, double z) implements Position {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    public static Vec3 atCenterOf(Vec3i v) { return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5); }
    public double distanceToSqr(double px, double py, double pz) {
        return (x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz);
    }
}
