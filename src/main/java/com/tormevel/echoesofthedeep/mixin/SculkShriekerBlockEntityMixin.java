/*
 * Injected at the tail of a sculk shrieker's shriek, so it runs after the vanilla logic. It then
 * gives darkness and nausea to every non-spectator player in the level within 40 blocks of the
 * block's centre. Durations come from config, so each shriek applies them whatever effects the
 * vanilla shriek did or did not give.
 */
package com.tormevel.echoesofthedeep.mixin;

import com.tormevel.echoesofthedeep.config.EchoesConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.SculkShriekerBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SculkShriekerBlockEntity.class)
public abstract class SculkShriekerBlockEntityMixin {
    @Inject(method = "shriek", at = @At("TAIL"))
    private void echoesOfTheDeep$guaranteeDarknessAndNausea(ServerLevel level, Entity triggeringEntity, CallbackInfo ci) {
        // The double cast through Object is needed because the mixin class is not a subtype of
        // SculkShriekerBlockEntity at compile time.
        SculkShriekerBlockEntity shrieker = (SculkShriekerBlockEntity) (Object) this;
        Vec3 center = Vec3.atCenterOf(shrieker.getBlockPos());

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) continue;
            // Only players within 40 blocks of the shrieker
            if (player.distanceToSqr(center) > 1600.0D) continue;
            // Amplifier 0 and non-ambient; darkness is created with visible set to false, while
            // nausea below has it set to true.
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, EchoesConfig.INSTANCE.shriekerDarknessTicks.get(), 0, false, false));
            player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, EchoesConfig.INSTANCE.shriekerNauseaTicks.get(), 0, false, true));
        }
    }
}
