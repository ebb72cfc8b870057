/*
 * Cancels the wrapped block entity's tick before the vanilla body runs whenever ChampionMuseum
 * reports it frozen, so a frozen block entity changes nothing on that tick.
 */
package com.obnerel.skyworlds.mixin;

import com.obnerel.skyworlds.skyblock.ChampionMuseum;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the tick of a block entity that {@link ChampionMuseum#frozen} holds still.
 */
@Mixin(targets = "net.minecraft.world.level.chunk.LevelChunk$BoundTickingBlockEntity")
public abstract class BoundTickingBlockEntityMixin {
    @Shadow
    @Final
    private BlockEntity blockEntity;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void skyworlds$freeze(CallbackInfo ci) {
        if (ChampionMuseum.frozen(blockEntity)) {
            // Cancelling at HEAD skips only this tick call, and the check runs again on every
            // later tick.
            ci.cancel();
        }
    }
}
