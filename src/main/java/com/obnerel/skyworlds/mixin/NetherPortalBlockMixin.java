package com.obnerel.skyworlds.mixin;

import com.obnerel.skyworlds.skyblock.PortalGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.portal.DimensionTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Asks {@link PortalGuard} before a nether portal looks for or builds its exit, so a refused
 * destination neither opens nor gets a frame.
 */
@Mixin(NetherPortalBlock.class)
public abstract class NetherPortalBlockMixin {
    @Inject(method = "getExitPortal", at = @At("HEAD"), cancellable = true)
    private void skyworlds$refuseExit(ServerLevel level, Entity entity, BlockPos pos, BlockPos exitPos, boolean isNether,
            WorldBorder worldBorder, CallbackInfoReturnable<DimensionTransition> cir) {
        if (PortalGuard.refuse(level, entity, exitPos, worldBorder)) {
            cir.setReturnValue(null);
        }
    }
}
