// Stand-in for Minecraft's Snowball: a plain projectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Snowball extends Projectile {
    public Snowball(EntityType<Snowball> type, Level level) { super(type, level); }

    public Snowball(Level level, LivingEntity owner) {
        this(EntityType.SNOWBALL, level);
        setOwner(owner);
        // A fixed 1.5 up; the game uses eye height minus 0.1.
        setPos(owner.getX(), owner.getY() + 1.5, owner.getZ());
    }
}
