/*
 * Runs at the head of every vibration listener's handleGameEvent and makes the listener ignore
 * certain movement events made by a player wearing boots enchanted with Phantom Steps. Step, swim,
 * hit-ground and splash are always silenced, and elytra glide only when the config allows it.
 * Returning false stops the vanilla handling; any other source, event or missing enchantment falls
 * through unchanged. The enchantment is looked up in the level's registry on every call.
 */
package com.tormevel.echoesofthedeep.mixin;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;
import com.tormevel.echoesofthedeep.config.EchoesConfig;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(VibrationSystem.Listener.class)
public abstract class VibrationListenerMixin {
    @Inject(method = "handleGameEvent", at = @At("HEAD"), cancellable = true)
    private void echoesOfTheDeep$phantomSteps(ServerLevel level, Holder<GameEvent> event, GameEvent.Context context, Vec3 sourcePosition, CallbackInfoReturnable<Boolean> cir) {
        Entity source = context.sourceEntity();
        // Events with no source entity fail this test and are handled normally.
        if (!(source instanceof Player player)) return;
        if (!hasPhantomSteps(player)) return;
        if (!isSilencedMovementEvent(event)) return;

        // false reports the event as not handled, and cancelling skips the rest of the vanilla
        // method.
        cir.setReturnValue(false);
    }

    private static boolean hasPhantomSteps(Player player) {
        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        if (boots.isEmpty()) return false;

        Registry<Enchantment> enchantmentRegistry = player.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // getHolder is empty when the PHANTOM_STEPS key is not registered in this world, and then
        // no boots count as enchanted.
        Optional<Holder.Reference<Enchantment>> phantomSteps = enchantmentRegistry.getHolder(EchoesOfTheDeep.PHANTOM_STEPS);

        return phantomSteps.isPresent() && EnchantmentHelper.getItemEnchantmentLevel(phantomSteps.get(), boots) > 0;
    }

    private static boolean isSilencedMovementEvent(Holder<GameEvent> event) {
        // Events are compared by identity against the GameEvent holder constants; the elytra case
        // is checked first so the config value decides it alone.
        if (event == GameEvent.ELYTRA_GLIDE) {
            return EchoesConfig.INSTANCE.phantomStepsSilencesElytra.get();
        }
        return event == GameEvent.STEP
                || event == GameEvent.SWIM
                || event == GameEvent.HIT_GROUND
                || event == GameEvent.SPLASH;
    }
}
