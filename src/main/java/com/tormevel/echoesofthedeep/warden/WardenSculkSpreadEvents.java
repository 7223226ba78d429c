/*
 * Makes wardens immune to fall damage and turns each kill by a warden in a server level into a
 * sculk spread. The death handler sizes a charge, starts a SculkSpreader at the victim's block and
 * queues it for that level. The level tick handler then advances every queued spreader once per
 * tick until its cursors run out or it has run for 400 ticks. The lists are held per level in a
 * WeakHashMap; a list is created on the first kill and removed once it is empty.
 */
package com.tormevel.echoesofthedeep.warden;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.SculkSpreader;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class WardenSculkSpreadEvents {
    /**
     * 20 ticks times 20 is 400 ticks, the most ticks a spread is advanced.
     */
    private static final int MAX_SPREAD_TICKS = 20 * 20;

    private final Map<ServerLevel, List<ActiveSpread>> activeSpreads = new WeakHashMap<>();

    @SubscribeEvent
    public void onWardenFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Warden warden)) {
            return;
        }

        // Cancelling the event and also zeroing the distance, the multiplier and the warden's own
        // fallDistance leaves no path by which the fall can deal damage.
        event.setCanceled(true);
        event.setDistance(0.0F);
        event.setDamageMultiplier(0.0F);
        warden.fallDistance = 0.0F;
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();

        if (!(victim.level() instanceof ServerLevel level)) {
            return;
        }

        Entity attacker = event.getSource().getEntity();
        if (!(attacker instanceof Warden warden)) {
            return;
        }

        int experience = victim.getExperienceReward(level, warden);
        // A player always gives 40. Other victims give a third of their max health rounded up,
        // with a floor of 5: max health 20 gives ceil(6.67) = 7, and max health 4 gives 2, which
        // is raised to 5.
        int minimumCharge = victim instanceof Player ? 40 : Math.max(5, (int) Math.ceil(victim.getMaxHealth() / 3.0F));
        // The charge is the larger of the experience reward and that minimum, capped at 120; for
        // example, experience 5 against a minimum of 7 gives 7.
        int charge = Math.min(120, Math.max(experience, minimumCharge));

        BlockPos origin = BlockPos.containing(victim.position());
        SculkSpreader spreader = SculkSpreader.createLevelSpreader();
        spreader.addCursors(origin, charge);

        // Each kill adds its own entry, so several deaths in one level spread in parallel.
        activeSpreads.computeIfAbsent(level, ignored -> new ArrayList<>())
            .add(new ActiveSpread(spreader, origin));

        level.playSound(
            null,
            origin,
            SoundEvents.SCULK_CATALYST_BLOOM,
            SoundSource.HOSTILE,
            2.0F,
            0.72F
        );
        level.sendParticles(
            ParticleTypes.SCULK_SOUL,
            origin.getX() + 0.5D,
            origin.getY() + 0.7D,
            origin.getZ() + 0.5D,
            18,
            0.65D,
            0.55D,
            0.65D,
            0.025D
        );
    }

    @SubscribeEvent
    public void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        List<ActiveSpread> spreads = activeSpreads.get(level);
        if (spreads == null || spreads.isEmpty()) {
            return;
        }

        // Each spread is aged and advanced in the same pass that removes it, so a spread is
        // updated on the tick it hits 400 and then dropped.
        spreads.removeIf(spread -> {
            spread.age++;
            spread.spreader.updateCursors(level, spread.origin, level.random, true);
            return spread.age >= MAX_SPREAD_TICKS || spread.spreader.getCursors().isEmpty();
        });

        if (spreads.isEmpty()) {
            // Dropping the empty list lets the early return above skip the level on later ticks
            // until another kill happens.
            activeSpreads.remove(level);
        }
    }

    private static final class ActiveSpread {
        private final SculkSpreader spreader;
        private final BlockPos origin;
        /**
         * The number of ticks this spread has been advanced; it starts at 0.
         */
        private int age;

        private ActiveSpread(SculkSpreader spreader, BlockPos origin) {
            this.spreader = spreader;
            this.origin = origin;
        }
    }
}
