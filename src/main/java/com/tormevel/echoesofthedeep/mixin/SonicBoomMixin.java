/*
 * Turns off the warden's sonic boom attack by making checkExtraStartConditions return false at its
 * head, so the behaviour never starts and the vanilla conditions are never evaluated.
 */
package com.tormevel.echoesofthedeep.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.warden.SonicBoom;
import net.minecraft.world.entity.monster.warden.Warden;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SonicBoom.class)
public abstract class SonicBoomMixin {
    @Inject(method = "checkExtraStartConditions", at = @At("HEAD"), cancellable = true)
    private void echoesOfTheDeep$disableSonicBoom(ServerLevel level, Warden warden, CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(false);
    }
}
