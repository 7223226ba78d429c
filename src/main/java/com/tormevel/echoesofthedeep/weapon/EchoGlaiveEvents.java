/*
 * Implements a timed parry for the echo glaive, keeping its state in each entity's persistent
 * data, which the damage handler and the tick handler both read and write. startParry opens an
 * 8-tick window. While the window is open, a hit on a player holding the glaive in the main hand
 * whose damage comes from a living entity is cut to 15%. That hit also closes the window, arms a
 * riposte, adds a 5-tick item cooldown and stuns the attacker for 12 ticks. If the window runs out
 * unused, the tick handler stuns the player for 18 ticks and adds a 40-tick cooldown. Hits from
 * stunned entities deal nothing, and an armed riposte adds 3 damage and a knockback to the
 * player's next hit while the glaive is held.
 */
package com.tormevel.echoesofthedeep.weapon;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class EchoGlaiveEvents {
    /**
     * Every key below starts with this prefix inside the entity's persistent data tag.
     */
    private static final String PREFIX = "EchoesOfTheDeep.EchoGlaive.";
    private static final String PARRY_TICKS = PREFIX + "ParryTicks";
    private static final String STUN_TICKS = PREFIX + "StunTicks";
    private static final String RIPOSTE_READY = PREFIX + "RiposteReady";

    /**
     * The tick handler counts this down by one per tick and fails the parry on the tick that reads
     * 1, so an unused window fails on the eighth handled tick.
     */
    private static final int PARRY_WINDOW_TICKS = 8;
    private static final int SUCCESS_COOLDOWN_TICKS = 5;
    private static final int FAILED_COOLDOWN_TICKS = 40;
    private static final int ENEMY_STUN_TICKS = 12;
    private static final int PLAYER_STUN_TICKS = 18;
    /**
     * The parried hit keeps 15% of its damage, so 10 damage becomes 1.5.
     */
    private static final float PARRY_DAMAGE_REMAINING = 0.15F;
    private static final float RIPOSTE_BONUS_DAMAGE = 3.0F;

    /**
     * This only sets the counter, replacing any window already running; it does not check the item
     * or its cooldown.
     */
    public static void startParry(Player player) {
        player.getPersistentData().putInt(PARRY_TICKS, PARRY_WINDOW_TICKS);
    }

    public static void playParryStartFeedback(ServerLevel level, Player player) {
        level.playSound(
            null,
            player.blockPosition(),
            SoundEvents.AMETHYST_BLOCK_CHIME,
            SoundSource.PLAYERS,
            0.85F,
            1.45F
        );
        level.playSound(
            null,
            player.blockPosition(),
            SoundEvents.SCULK_CATALYST_BLOOM,
            SoundSource.PLAYERS,
            0.35F,
            1.75F
        );
        level.sendParticles(
            ParticleTypes.SCULK_SOUL,
            player.getX(),
            player.getY() + 1.05D,
            player.getZ(),
            8,
            0.28D,
            0.28D,
            0.28D,
            0.015D
        );
        ringParticles(level, player.getX(), player.getY() + 0.95D, player.getZ(), 0.75D, 10, 0.01D);
    }

    /**
     * A missing key reads as 0, so entities that never parried count as inactive.
     */
    public static boolean isParryActive(Player player) {
        return player.getPersistentData().getInt(PARRY_TICKS) > 0;
    }

    public static boolean isStunned(LivingEntity entity) {
        return entity.getPersistentData().getInt(STUN_TICKS) > 0;
    }

    @SubscribeEvent
    public void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Every living entity in the level is visited each tick, so stun counters also run down on
        // mobs, not only on players.
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof LivingEntity living) {
                tickLiving(level, living);
            }
        }
    }

    @SubscribeEvent
    public void onIncomingDamage(LivingIncomingDamageEvent event) {
        Entity sourceEntity = event.getSource().getEntity();

        // Stunned attackers deal no damage
        if (sourceEntity instanceof LivingEntity sourceLiving && isStunned(sourceLiving)) {
            event.setAmount(0.0F);

            if (sourceLiving.level() instanceof ServerLevel level) {
                level.sendParticles(
                    ParticleTypes.DAMAGE_INDICATOR,
                    sourceLiving.getX(),
                    sourceLiving.getY() + 1.0D,
                    sourceLiving.getZ(),
                    5,
                    0.2D,
                    0.25D,
                    0.2D,
                    0.02D
                );
            }
            return;
        }

        // The riposte is applied before the parry check, so one hit can gain the bonus and then be
        // reduced by a parrying target: 6 + 3 = 9, and 9 × 0.15 = 1.35.
        if (sourceEntity instanceof Player attackingPlayer) {
            handleRiposteAttack(event, attackingPlayer);
        }

        // Only players can parry; damage to any other entity ends here.
        if (!(event.getEntity() instanceof Player player) || !isParryActive(player)) {
            return;
        }

        ItemStack held = player.getMainHandItem();
        if (!held.is(EchoesOfTheDeep.ECHO_GLAIVE.get())) {
            return;
        }

        if (!isValidParrySource(event)) {
            return;
        }

        // The window is closed and the riposte armed in the same step, so one opening blocks at
        // most one hit.
        event.setAmount(event.getAmount() * PARRY_DAMAGE_REMAINING);
        player.getPersistentData().putInt(PARRY_TICKS, 0);
        player.getPersistentData().putBoolean(RIPOSTE_READY, true);
        player.getCooldowns().addCooldown(EchoesOfTheDeep.ECHO_GLAIVE.get(), SUCCESS_COOLDOWN_TICKS);
        player.swing(InteractionHand.MAIN_HAND, true);

        if (sourceEntity instanceof LivingEntity livingSource) {
            stun(livingSource, ENEMY_STUN_TICKS);
        }

        if (player.level() instanceof ServerLevel level) {
            playParrySuccessFeedback(level, player, sourceEntity);
        }
    }

    /**
     * The riposte is spent only when the glaive is in the main hand; a hit with anything else
     * leaves it armed.
     */
    private static void handleRiposteAttack(LivingIncomingDamageEvent event, Player attackingPlayer) {
        CompoundTag data = attackingPlayer.getPersistentData();
        if (!data.getBoolean(RIPOSTE_READY)) {
            return;
        }

        if (!attackingPlayer.getMainHandItem().is(EchoesOfTheDeep.ECHO_GLAIVE.get())) {
            return;
        }

        event.setAmount(event.getAmount() + RIPOSTE_BONUS_DAMAGE);
        data.putBoolean(RIPOSTE_READY, false);

        if (attackingPlayer.level() instanceof ServerLevel level && event.getEntity() instanceof LivingEntity target) {
            Vec3 direction = target.position().subtract(attackingPlayer.position());
            // Skips the push when both entities share nearly the same position, where the
            // direction has no usable length to normalise.
            if (direction.lengthSqr() > 0.0001D) {
                Vec3 push = direction.normalize().scale(0.8D);
                // The push is 0.8 horizontally, directly away from the attacker, with a fixed
                // upward lift of 0.15.
                target.push(push.x, 0.15D, push.z);
            }

            level.playSound(null, target.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 0.65F, 1.45F);
            level.playSound(null, target.blockPosition(), SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.PLAYERS, 0.7F, 0.85F);
            level.sendParticles(
                ParticleTypes.SCULK_SOUL,
                target.getX(),
                target.getY() + 1.0D,
                target.getZ(),
                34,
                0.45D,
                0.55D,
                0.45D,
                0.045D
            );
            ringParticles(level, target.getX(), target.getY() + 0.85D, target.getZ(), 0.95D, 18, 0.02D);
        }
    }

    /**
     * Damage whose causing entity is not living, or which has no causing entity at all, such as a
     * fall, cannot be parried.
     */
    private static boolean isValidParrySource(LivingIncomingDamageEvent event) {
        Entity sourceEntity = event.getSource().getEntity();
        return sourceEntity instanceof LivingEntity;
    }

    private static void tickLiving(ServerLevel level, LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();

        int stunTicks = data.getInt(STUN_TICKS);
        if (stunTicks > 0) {
            data.putInt(STUN_TICKS, stunTicks - 1);
            // The effects are refreshed with the count from before the decrement, so slowness and
            // weakness last as long as the stun does.
            applyStunEffect(entity, stunTicks);

            // Particles are sent on every fourth count only, to thin them out; a 12-tick stun
            // shows them at 12, 8 and 4.
            if (stunTicks % 4 == 0) {
                level.sendParticles(
                    ParticleTypes.SCULK_SOUL,
                    entity.getX(),
                    entity.getY() + entity.getBbHeight() + 0.15D,
                    entity.getZ(),
                    4,
                    0.18D,
                    0.1D,
                    0.18D,
                    0.012D
                );
            }
        }

        if (!(entity instanceof Player player)) {
            return;
        }

        int parryTicks = data.getInt(PARRY_TICKS);
        if (parryTicks <= 0) {
            return;
        }

        if (parryTicks % 2 == 0) {
            level.sendParticles(
                ParticleTypes.SCULK_SOUL,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                2,
                0.2D,
                0.2D,
                0.2D,
                0.006D
            );
        }

        // Any count above 1 simply decrements, so the failure below runs exactly once, on the tick
        // that reads 1.
        if (parryTicks > 1) {
            data.putInt(PARRY_TICKS, parryTicks - 1);
            return;
        }

        // Parry window ran out without blocking anything: punish the player
        data.putInt(PARRY_TICKS, 0);
        stun(player, PLAYER_STUN_TICKS);
        player.getCooldowns().addCooldown(EchoesOfTheDeep.ECHO_GLAIVE.get(), FAILED_COOLDOWN_TICKS);
        playParryFailFeedback(level, player);
    }

    private static void stun(LivingEntity entity, int ticks) {
        entity.getPersistentData().putInt(STUN_TICKS, ticks);
        applyStunEffect(entity, ticks);
    }

    private static void applyStunEffect(LivingEntity entity, int ticks) {
        // Amplifiers 5 and 4 give Slowness VI and Weakness V, and the floor of 2 keeps each effect
        // alive for at least 2 ticks.
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, Math.max(2, ticks), 5, false, false, true));
        entity.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, Math.max(2, ticks), 4, false, false, true));
    }

    private static void playParrySuccessFeedback(ServerLevel level, Player player, Entity sourceEntity) {
        level.playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.95F, 1.35F);
        level.playSound(null, player.blockPosition(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.PLAYERS, 0.85F, 1.45F);
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7F, 1.95F);
        level.sendParticles(
            ParticleTypes.SCULK_SOUL,
            player.getX(),
            player.getY() + 1.0D,
            player.getZ(),
            32,
            0.55D,
            0.5D,
            0.55D,
            0.055D
        );
        ringParticles(level, player.getX(), player.getY() + 1.0D, player.getZ(), 1.05D, 22, 0.03D);

        if (sourceEntity instanceof LivingEntity sourceLiving) {
            level.sendParticles(
                ParticleTypes.SCULK_SOUL,
                sourceLiving.getX(),
                sourceLiving.getY() + sourceLiving.getBbHeight() + 0.15D,
                sourceLiving.getZ(),
                16,
                0.35D,
                0.18D,
                0.35D,
                0.02D
            );
        }
    }

    private static void playParryFailFeedback(ServerLevel level, Player player) {
        player.swing(InteractionHand.MAIN_HAND, true);
        level.playSound(null, player.blockPosition(), SoundEvents.SHIELD_BREAK, SoundSource.PLAYERS, 0.85F, 0.85F);
        level.playSound(null, player.blockPosition(), SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 0.85F, 0.55F);
        level.sendParticles(
            ParticleTypes.DAMAGE_INDICATOR,
            player.getX(),
            player.getY() + 1.0D,
            player.getZ(),
            14,
            0.35D,
            0.35D,
            0.35D,
            0.04D
        );
        level.sendParticles(
            ParticleTypes.POOF,
            player.getX(),
            player.getY() + 0.95D,
            player.getZ(),
            10,
            0.3D,
            0.3D,
            0.3D,
            0.02D
        );
    }

    private static void ringParticles(
        ServerLevel level,
        double x,
        double y,
        double z,
        double radius,
        int count,
        double speed
    ) {
        for (int i = 0; i < count; i++) {
            // The count splits the full circle evenly: with 10 particles they sit 36 degrees apart
            // around the centre.
            double angle = Math.PI * 2.0D * i / count;
            double px = x + Math.cos(angle) * radius;
            double pz = z + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.SCULK_SOUL, px, y, pz, 1, 0.0D, 0.0D, 0.0D, speed);
        }
    }
}
