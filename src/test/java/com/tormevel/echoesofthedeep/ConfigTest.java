/*
 * Edits the generated common config file on disk, reloads it, and checks that each edited value
 * reaches the laser tint, the warden's digging and sculk vibrations, while an out-of-range laser
 * range is put back. The finally block deletes the file and reloads it, so later tests run on the
 * defaults again.
 */
package com.tormevel.echoesofthedeep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import com.tormevel.echoesofthedeep.client.LaserClientState;
import com.tormevel.echoesofthedeep.config.EchoesConfig;
import com.tormevel.echoesofthedeep.item.LaserPointerItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SculkSensorBlockEntity;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.fml.config.ConfigTracker;

import org.junit.jupiter.api.Test;

class ConfigTest {
    @Test
    void valuesInTheConfigFileChangeTheBehaviourAndOutOfRangeOnesAreCorrected() throws IOException {
        // Each replace needs the exact default line. If a default changes, the text is left as it
        // was, and the matching assertion below fails instead of testing the new value.
        String edited = Files.readString(Game.CONFIG)
                .replace("obey_mob_griefing = true", "obey_mob_griefing = false")
                .replace("player_tint_ticks = 8", "player_tint_ticks = 20")
                .replace("range = 32.0", "range = 100.0")
                .replace("player_head_focus_maximum_ticks = 54", "player_head_focus_maximum_ticks = 100")
                .replace("phantom_steps_silences_elytra = false", "phantom_steps_silences_elytra = true");
        Files.writeString(Game.CONFIG, edited);
        try {
            ConfigTracker.INSTANCE.loadConfigs(Game.DIR);
            // The test expects the edited 100 to be rejected, so the loader keeps 32 and writes
            // the corrected line back to the file.
            assertEquals(32.0D, EchoesConfig.INSTANCE.laserRange.get());
            assertTrue(Files.readString(Game.CONFIG).contains("range = 32.0"));

            Game.newWorld();
            ServerPlayer shooter = Game.player(-6.5D, 0.5D);
            shooter.setYRot(-90.0F);
            ItemStack pointer = new ItemStack(EchoesOfTheDeep.LASER_POINTER.get());
            LaserPointerItem.setColor(pointer, DyeColor.RED);
            LaserPointerItem.setActive(pointer, true);
            shooter.setItemInHand(InteractionHand.MAIN_HAND, pointer);
            // Twenty ticks let the beam reach the local player's head and build focus. The first
            // tint payload already carries the edited duration of 20 instead of the default 8.
            Game.tick(20);
            assertTrue(Game.logged("payload", "echoes_of_the_deep:laser_tint").get(0).detail().endsWith("durationTicks=20]"));
            // The beam kept on the local player's head builds focus past the default 54, and the tint scales by 100.
            assertTrue(LaserClientState.getFocusTicks() > 54);
            assertEquals(LaserClientState.getFocusTicks() / 100.0F, LaserClientState.getIntensity());

            // With obey_mob_griefing off, the game rule no longer stops the digging.
            ServerPlayer player = Game.newWorld();
            // The game rule is set to false after newWorld, so it applies to this world. With the
            // config edit in place, the warden still breaks the stone wall at x -4 within 200
            // ticks.
            Game.level().getGameRules().getRule(GameRules.RULE_MOBGRIEFING).set(false, null);
            Warden warden = Game.spawn(EntityType.WARDEN, -8.5D, 64.0D, 0.5D);
            WardenTest.wall(-4, Blocks.STONE);
            warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
            Game.tick(200);
            assertTrue(Game.level().getBlockState(new BlockPos(-4, 65, 0)).isAir());

            // With phantom_steps_silences_elytra edited to true, a glide event next to the sensor
            // leaves its last vibration null.
            SculkSensorBlockEntity sensor = SculkMixinTest.sensorBeside(player, true);
            Game.level().gameEvent(player, GameEvent.ELYTRA_GLIDE, player.position());
            assertNull(sensor.getLastVibration(), "gliding is silenced too when the config says so");
        } finally {
            Files.delete(Game.CONFIG);
            ConfigTracker.INSTANCE.loadConfigs(Game.DIR);
        }
    }
}
