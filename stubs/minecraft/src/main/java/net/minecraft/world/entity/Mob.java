// Stand-in for Minecraft's Mob: no AI is run; only what SkyWorlds calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean noAi, persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public void setNoAi(boolean v) { noAi = v; }
    public boolean isNoAi() { return noAi; }
    public void setPersistenceRequired() { persistenceRequired = true; }

    /**
     * Only these flags are added; a Minecraft mob's tag also holds health.
     */
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putBoolean("NoAI", noAi);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        noAi = tag.getBoolean("NoAI");
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }
}
