// Stand-in for Minecraft's Player: only what SkyWorlds calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    /**
     * A plain menu that only counts resyncs; the game's player holds an InventoryMenu with slots.
     */
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public void startFallFlying() { fallFlying = true; }

    /** Chat, or the action bar above the hotbar when overlay. */
    public abstract void displayClientMessage(Component message, boolean overlay);
}
