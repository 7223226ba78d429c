/*
 * A thrown vial that, when it hits something on the server, picks one of two splash effects from
 * its carried stack, then plays a break sound, sends particles and removes itself. A purified
 * splash passes each living warden near the impact to WardenRevampEvents.forcePurifiedVialRetreat.
 * An impure splash hurts nearby non-spectator players and takes levels from them, and gives nearby
 * wardens Strength and Resistance. On the client only the superclass hit handling runs.
 */
package com.tormevel.echoesofthedeep.entity;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;
import com.tormevel.echoesofthedeep.item.ThrowableSculkVialItem;
import com.tormevel.echoesofthedeep.warden.WardenRevampEvents;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

public final class ThrownSculkVial extends ThrowableItemProjectile {
    /**
     * Passed to inflate, which grows the projectile's box by 4 blocks on every side, so the splash
     * covers a box, not a sphere.
     */
    private static final double SPLASH_RADIUS = 4.00D;
    private static final float IMPURE_DAMAGE = 6.00F;
    private static final int IMPURE_XP_LEVELS = 2;
    /**
     * 20 ticks per second times 30 gives 600 ticks, or 30 seconds.
     */
    private static final int WARDEN_BUFF_TICKS = 20 * 30;

    public ThrownSculkVial(EntityType<? extends ThrownSculkVial> entityType, Level level) {
        super(entityType, level);
    }

    public ThrownSculkVial(Level level, LivingEntity thrower) {
        super(EchoesOfTheDeep.SCULK_VIAL_PROJECTILE.get(), thrower, level);
    }

    @Override
    protected Item getDefaultItem() {
        // The superclass falls back to this item when no stack was assigned to the projectile.
        return EchoesOfTheDeep.PURIFIED_SCULK_VIAL.get();
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);

        // The effects, sound, particles and discard all happen only on the server.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        ItemStack stack = this.getItem();
        // Both the item type and full purity are needed, so a purified-vial stack with purity 99
        // still gives the impure splash.
        boolean purified = stack.is(EchoesOfTheDeep.PURIFIED_SCULK_VIAL.get())
                && ThrowableSculkVialItem.getPurity(stack) >= 100;

        if (purified) {
            applyPurifiedSplash(serverLevel);
        } else {
            applyImpureSplash(serverLevel);
        }

        // Pitch is 1.25 for a purified splash and 0.65 for an impure one, so players can tell the
        // two apart by ear.
        serverLevel.playSound(
                null,
                this.blockPosition(),
                SoundEvents.SPLASH_POTION_BREAK,
                SoundSource.PLAYERS,
                1.0F,
                purified ? 1.25F : 0.65F
        );
        // Sends 36 particles spread 1.15 blocks across and 0.35 blocks up and down, at speed
        // 0.055.
        serverLevel.sendParticles(
                purified ? ParticleTypes.SCULK_SOUL : ParticleTypes.DAMAGE_INDICATOR,
                this.getX(),
                this.getY(),
                this.getZ(),
                36,
                1.15D,
                0.35D,
                1.15D,
                0.055D
        );
        // Discarding after the effects makes the vial break on its first hit of any kind.
        this.discard();
    }

    private void applyPurifiedSplash(ServerLevel serverLevel) {
        AABB splashBox = this.getBoundingBox().inflate(SPLASH_RADIUS);

        for (Warden warden : serverLevel.getEntitiesOfClass(Warden.class, splashBox, Warden::isAlive)) {
            WardenRevampEvents.forcePurifiedVialRetreat(serverLevel, warden);
        }
    }

    private void applyImpureSplash(ServerLevel serverLevel) {
        AABB splashBox = this.getBoundingBox().inflate(SPLASH_RADIUS);
        Entity owner = this.getOwner();

        // Dead players and spectators are skipped; the damage source names the vial as the direct
        // cause and the owner, which may be null, as the attacker.
        for (Player player : serverLevel.getEntitiesOfClass(Player.class, splashBox, player -> player.isAlive() && !player.isSpectator())) {
            player.hurt(serverLevel.damageSources().indirectMagic(this, owner), IMPURE_DAMAGE);
            // Passing a negative count removes two levels from the player.
            player.giveExperienceLevels(-IMPURE_XP_LEVELS);
        }

        for (Warden warden : serverLevel.getEntitiesOfClass(Warden.class, splashBox, Warden::isAlive)) {
            warden.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, WARDEN_BUFF_TICKS, 0));
            warden.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, WARDEN_BUFF_TICKS, 0));
        }
    }
}
