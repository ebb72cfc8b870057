// Stand-in for NeoForge's PlayerInteractEvent and its kinds.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.TriState;

/**
 * The hit result given to RightClickBlock, the face and action given to LeftClickBlock and the
 * local position given to EntityInteractSpecific are dropped, unlike NeoForge, which keeps them
 * behind getters. The stub also has no use-block state, only use-item.
 */
public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) { super(player); this.hand = hand; this.pos = pos; }

    public BlockPos getPos() { return pos; }
    public Level getLevel() { return getEntity().level(); }
    public ItemStack getItemStack() { return getEntity().getItemInHand(hand); }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private TriState useItem = TriState.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) { super(player, hand, pos); }

        public TriState getUseItem() { return useItem; }
        public void setUseItem(TriState v) { useItem = v; }
    }

    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickItem(Player player, InteractionHand hand) { super(player, hand, player.blockPosition()); }
    }

    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public enum Action { START, STOP, ABORT }

        public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) { super(player, InteractionHand.MAIN_HAND, pos); }
    }

    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) { super(player, hand, target.blockPosition()); this.target = target; }

        public Entity getTarget() { return target; }
    }

    public static class EntityInteractSpecific extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;

        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target, Vec3 localPos) {
            super(player, hand, target.blockPosition());
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }
}
