/*
 * Checks how sculk sensors, shriekers and the warden behave in game. Steps and a landing in
 * Phantom Steps boots leave a nearby sensor without a vibration, and a plain pair of boots still
 * sets off a step. An elytra glide still registers. A shriek gives darkness and nausea to nearby
 * players but not to far ones or spectators, and an angered warden never starts its sonic boom.
 * Each case builds a new world with Game.newWorld and moves time forward with Game.tick.
 */
package com.tormevel.echoesofthedeep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SculkSensorBlockEntity;
import net.minecraft.world.level.block.entity.SculkShriekerBlockEntity;
import net.minecraft.world.level.gameevent.GameEvent;

import org.junit.jupiter.api.Test;

class SculkMixinTest {
    /**
     * Places a sculk sensor at (3, 64, 2) and puts iron boots on the player, with Phantom Steps
     * level 1 when asked. The enchantment is looked up in the level's registry, and orElseThrow
     * fails the test if it is not registered. The cast assumes setBlock created the sensor's block
     * entity.
     */
    static SculkSensorBlockEntity sensorBeside(ServerPlayer player, boolean phantomSteps) {
        BlockPos pos = new BlockPos(3, 64, 2);
        player.level().setBlock(pos, Blocks.SCULK_SENSOR.defaultBlockState(), 3);
        ItemStack boots = new ItemStack(Items.IRON_BOOTS);
        if (phantomSteps) {
            boots.enchant(player.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(EchoesOfTheDeep.PHANTOM_STEPS).orElseThrow(), 1);
        }
        player.setItemSlot(EquipmentSlot.FEET, boots);
        return (SculkSensorBlockEntity) player.level().getBlockEntity(pos);
    }

    /**
     * Sets the sideways speed again on every tick because friction slows it down between ticks.
     * The vertical speed is kept so gravity still acts.
     */
    private static void walk(ServerPlayer player, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            player.setDeltaMovement(0.25D, player.getDeltaMovement().y, 0.0D);
            Game.tick(1);
        }
    }

    @Test
    void phantomStepsBootsSilenceStepsAndLanding() {
        ServerPlayer player = Game.newWorld();
        SculkSensorBlockEntity sensor = sensorBeside(player, true);
        walk(player, 10);
        // Lifting the player to y 70 gives a six-block fall, so a landing happens inside the 30
        // ticks (the player is back at 64 by then).
        player.setPos(player.getX(), 70.0D, player.getZ());
        Game.tick(30);
        assertEquals(64.0D, player.getY());
        assertNull(sensor.getLastVibration());

        // The same walk in a fresh world with unenchanted boots sets off a STEP. That shows the
        // earlier null came from the boots, not from the sensor being out of range.
        player = Game.newWorld();
        sensor = sensorBeside(player, false);
        walk(player, 10);
        assertSame(GameEvent.STEP, sensor.getLastVibration());
    }

    @Test
    void elytraGlidingStaysAudibleByDefault() {
        ServerPlayer player = Game.newWorld();
        SculkSensorBlockEntity sensor = sensorBeside(player, true);
        // The glide event is sent straight from the player's position while they still wear the
        // Phantom Steps boots.
        Game.level().gameEvent(player, GameEvent.ELYTRA_GLIDE, player.position());
        assertSame(GameEvent.ELYTRA_GLIDE, sensor.getLastVibration());
    }

    @Test
    void aShriekGivesDarknessAndNauseaToPlayersWithinFortyBlocks() {
        ServerPlayer near = Game.newWorld();
        // far stands at x 45.5, past the forty-block reach. The spectator stands close at x 1.5,
        // so only their game mode can leave them out.
        ServerPlayer far = Game.player(45.5D, 0.5D);
        ServerPlayer spectator = Game.player(1.5D, 0.5D);
        spectator.setGameMode(GameType.SPECTATOR);
        BlockPos pos = new BlockPos(0, 64, 5);
        Game.level().setBlock(pos, Blocks.SCULK_SHRIEKER.defaultBlockState(), 3);
        ((SculkShriekerBlockEntity) Game.level().getBlockEntity(pos)).tryShriek(Game.level(), near);
        // 260 ticks is 13 seconds. isVisible false means the effect shows no particles.
        assertEquals(260, near.getEffect(MobEffects.DARKNESS).getDuration());
        assertFalse(near.getEffect(MobEffects.DARKNESS).isVisible());
        assertEquals(260, near.getEffect(MobEffects.CONFUSION).getDuration());
        assertFalse(far.hasEffect(MobEffects.DARKNESS));
        assertFalse(spectator.hasEffect(MobEffects.CONFUSION));
    }

    @Test
    void theWardenNeverStartsItsSonicBoom() {
        ServerPlayer player = Game.newWorld();
        Warden warden = Game.spawn(EntityType.WARDEN, 10.5D, 64.0D, 0.5D);
        warden.increaseAngerAt(player, 100, false);
        assertSame(player, warden.getTarget());
        // Five ticks give the warden time to act on the player it now targets. Neither a running
        // sonic boom nor its charge sound may appear.
        Game.tick(5);
        assertFalse(warden.getSonicBoom().isRunning());
        assertEquals(0, Game.logged("sound", "minecraft:entity.warden.sonic_charge").size());
    }
}
