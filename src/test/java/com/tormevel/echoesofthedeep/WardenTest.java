/*
 * Checks the warden's changed combat and movement. It covers the damage cap on players, the grab,
 * crush and throw, no fall damage, sculk spread from kills, tunnelling through walls, climbing,
 * burrowing, the hunt-state sequence, chase sounds, and leaping. The hunt state is read as a
 * string from the warden's persistent data under HUNT_STATE. The helpers build walls and count
 * blocks so tests can measure digging and spread.
 */
package com.tormevel.echoesofthedeep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class WardenTest {
    /**
     * The state names seen are heard_something, investigating, lost_target and searching.
     */
    private static final String HUNT_STATE = "EchoesOfTheDeep.HuntState";

    private static Warden wardenAt(double x, double z) {
        return Game.spawn(EntityType.WARDEN, x, 64.0D, z);
    }

    /**
     * A wall across the x axis, y 64 to 68 and z -4 to 4, which is 5 × 9 = 45 blocks. That is the
     * 45 the digging tests expect.
     */
    static void wall(int x, Block block) {
        for (int y = 64; y <= 68; y++) {
            for (int z = -4; z <= 4; z++) {
                Game.level().setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
            }
        }
    }

    /**
     * Counts the blocks of the given type still in the 45-block wall area at x.
     */
    private static int wallLeft(int x, Block block) {
        int left = 0;
        for (int y = 64; y <= 68; y++) {
            for (int z = -4; z <= 4; z++) {
                left += Game.level().getBlockState(new BlockPos(x, y, z)).is(block) ? 1 : 0;
            }
        }
        return left;
    }

    /**
     * Counts blocks in a box of x and z from -radius to radius and y 60 to 70.
     */
    private static int count(Block block, int radius) {
        int found = 0;
        for (int x = -radius; x <= radius; x++) {
            for (int y = 60; y <= 70; y++) {
                for (int z = -radius; z <= radius; z++) {
                    found += Game.level().getBlockState(new BlockPos(x, y, z)).is(block) ? 1 : 0;
                }
            }
        }
        return found;
    }

    @Test
    void wardenHitsOnPlayersAreCappedAtTwelve() {
        ServerPlayer player = Game.newWorld();
        wardenAt(2.5D, 0.5D).doHurtTarget(player);
        // One direct hit without a tick leaves 20 - 12 = 8.
        assertEquals(8.0F, player.getHealth());
    }

    @Test
    void aCloseWardenGrabsCrushesAndThrowsThePlayer() {
        ServerPlayer player = Game.newWorld();
        Warden warden = wardenAt(-1.5D, 0.5D);
        // The warden stands right beside the player, so one tick starts the grab and the 4-damage
        // crush (20 to 16).
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        Game.tick(1);
        assertEquals(16.0F, player.getHealth());
        // The crush opens a two-tick window for its own damage; after it, other hits are zeroed.
        Game.tick(2);
        warden.doHurtTarget(player);
        assertEquals(16.0F, player.getHealth(), "every other hit is zeroed during the hold");
        Game.tick(19);
        // Each logged hit ties damage to the health left: 20 - 4 = 16, then 13.5, then 11, so 9
        // damage in total.
        assertEquals(List.of("mob 4.0 -> health 16.0", "mob 2.5 -> health 13.5", "mob 2.5 -> health 11.0"),
                Game.logged("hurt", "minecraft:player").stream().map(r -> r.detail()).toList(), "4 + 2.5 + 2.5");
        assertTrue(player.getDeltaMovement().x < 1.0D);
        Game.tick(1);
        assertTrue(player.getDeltaMovement().x > 1.5D && player.getDeltaMovement().y > 0.5D, "thrown on the 22nd tick");
        // Payload records are logged through the record's toString. The list fixes both the number
        // of shakes and their order.
        List<String> shakes = Game.logged("payload", "echoes_of_the_deep:warden_camera_shake").stream().map(r -> r.detail()).toList();
        assertEquals(List.of("WardenCameraShakePayload[durationTicks=20, strength=0.72]", "WardenCameraShakePayload[durationTicks=14, strength=0.52]",
                "WardenCameraShakePayload[durationTicks=14, strength=0.52]", "WardenCameraShakePayload[durationTicks=26, strength=0.86]"), shakes);
    }

    @Test
    void wardensTakeNoFallDamage() {
        ServerPlayer player = Game.newWorld();
        // Both fall 26 blocks, from y 90 to 64. The player's damage shows the drop is high enough
        // to hurt, while the warden keeps all 500 health.
        Warden warden = Game.spawn(EntityType.WARDEN, 20.5D, 90.0D, 20.5D);
        player.setPos(0.5D, 90.0D, 0.5D);
        Game.tick(60);
        assertEquals(64.0D, warden.getY());
        assertEquals(500.0F, warden.getHealth());
        assertTrue(player.getHealth() < 20.0F);
    }

    @Test
    void aKillByAWardenSpreadsSculkChargedFromTheVictimCappedAt120() {
        Game.newWorld();
        Warden killer = wardenAt(-12.5D, 0.5D);
        // Four blocks from the killer at x -12.5.
        Cat cat = Game.spawn(EntityType.CAT, -8.5D, 64.0D, 0.5D);
        killer.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, cat);
        Game.tick(1);
        assertFalse(cat.isAlive(), "hit from four blocks away");
        assertEquals(1, Game.logged("sound", "minecraft:block.sculk_catalyst.bloom").size());
        Game.tick(20);
        // A cat with 10 health charges max(5, ceil(10 / 3)) = 5.
        assertEquals(5, count(Blocks.SCULK, 16) + count(EchoesOfTheDeep.SCULK_SAND.get(), 16));

        Game.newWorld();
        killer = wardenAt(-12.5D, 0.5D);
        // With 1 health the victim warden dies to the first hit, and 400 ticks gives the larger
        // spread time to finish.
        Warden victim = wardenAt(-9.5D, 0.5D);
        victim.setHealth(1.0F);
        killer.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, victim);
        Game.tick(400);
        // A warden's 500 health would charge 167.
        assertEquals(120, count(Blocks.SCULK, 24) + count(EchoesOfTheDeep.SCULK_SAND.get(), 24));
    }

    @Test
    void aWardenTunnelsThroughAWallBetweenItAndItsTarget() {
        ServerPlayer player = Game.newWorld();
        Warden warden = wardenAt(-8.5D, 0.5D);
        // The wall stands between the warden at x -8.5 and the player at 0.5.
        wall(-4, Blocks.STONE);
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        Game.tick(200);
        assertTrue(Game.level().getBlockState(new BlockPos(-4, 65, 0)).isAir());
        assertTrue(warden.getX() > -4.0D, "through the wall: " + warden.position());
    }

    @Test
    void mobGriefingOffAndUnbreakableBlocksStopTheDigging() {
        ServerPlayer player = Game.newWorld();
        Warden warden = wardenAt(-8.5D, 0.5D);
        wall(-4, Blocks.STONE);
        Game.level().getGameRules().getRule(GameRules.RULE_MOBGRIEFING).set(false, null);
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        Game.tick(300);
        // All 45 blocks stay while mobGriefing is off.
        assertEquals(45, wallLeft(-4, Blocks.STONE));

        player = Game.newWorld();
        warden = wardenAt(-8.5D, 0.5D);
        wall(-4, Blocks.BEDROCK);
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        Game.tick(300);
        // Even with mobGriefing on, bedrock is not dug.
        assertEquals(45, wallLeft(-4, Blocks.BEDROCK));
    }

    @Test
    void miningHeardWithin48BlocksMakesTheWardenDrillTowardTheSound() {
        ServerPlayer player = Game.newWorld();
        Warden warden = wardenAt(-20.5D, 0.5D);
        // The mining at x 2 is 22.5 blocks from the near warden and 52.5 from this one, so only
        // the near one is inside 48.
        Warden tooFar = wardenAt(-50.5D, 0.5D);
        wall(-10, Blocks.STONE);
        for (int z = 0; z < 4; z++) {
            player.gameMode.destroyBlock(new BlockPos(2, 63, z));
        }
        Game.tick(1);
        assertSame(player, warden.getTarget());
        assertNull(tooFar.getTarget());
        Game.tick(19);
        assertTrue(wallLeft(-10, Blocks.STONE) < 45, "drilled from afar");
        // The warden is still west of x -14, more than four blocks short of the wall at -10, yet
        // the wall has already lost blocks.
        assertTrue(warden.getX() < -14.0D);
    }

    @Test
    void withoutMobGriefingItClimbsTheWallItsTargetStandsOn() {
        ServerPlayer player = Game.newWorld();
        Game.level().getGameRules().getRule(GameRules.RULE_MOBGRIEFING).set(false, null);
        // The climbing wall spans y 64 to 69 and z -2 to 2. wallLeft counts only y 64 to 68 and z
        // -4 to 4, so it sees 5 × 5 = 25 stone.
        for (int y = 64; y <= 69; y++) {
            for (int z = -2; z <= 2; z++) {
                Game.level().setBlock(new BlockPos(1, y, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        player.setPos(1.5D, 70.0D, 0.5D);
        Warden warden = wardenAt(0.5D, 0.5D);
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        Game.tick(15);
        // No gravity while climbing, which lets the warden rise above y 67 up the wall.
        assertTrue(warden.getY() > 67.0D && warden.isNoGravity(), "climbing: " + warden.position());
        assertEquals(25, wallLeft(1, Blocks.STONE), "nothing dug");
    }

    @Test
    void aWardenBelowAHighTargetBurrowsAndEmergesBehindItNearSculk() {
        ServerPlayer player = Game.newWorld();
        // A 21 × 21 sculk floor at y 63, with a 9 × 9 sculk platform at y 68 that the player
        // stands on.
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                Game.level().setBlock(new BlockPos(x, 63, z), Blocks.SCULK.defaultBlockState(), 3);
                if (Math.abs(x) <= 4 && Math.abs(z) <= 4) {
                    Game.level().setBlock(new BlockPos(x, 68, z), Blocks.SCULK.defaultBlockState(), 3);
                }
            }
        }
        player.setPos(0.5D, 69.0D, 0.5D);
        Warden warden = wardenAt(-8.5D, 0.5D);
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        Game.tick(1);
        // A single shriek sound after the first tick.
        assertEquals(1, Game.logged("sound", "minecraft:block.sculk_shrieker.shriek").size(), "the burrow warning");
        Game.tick(44);
        // The player looks south, so the warden comes up to the north of them, on their platform.
        assertEquals(69.0D, warden.getY());
        assertTrue(warden.getZ() < -2.0D && Math.abs(warden.getX() - 0.5D) <= 3.0D, warden.position().toString());
    }

    @Test
    void withTheTargetOutOfSightItSearchesThenDropsTheTarget() {
        ServerPlayer player = Game.newWorld();
        Game.level().getGameRules().getRule(GameRules.RULE_MOBGRIEFING).set(false, null);
        Warden warden = wardenAt(-12.5D, 0.5D);
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        Game.tick(1);
        // The wall goes up after the first tick, so the warden has already seen the player before
        // losing sight.
        wall(-7, Blocks.BEDROCK);
        List<String> states = new ArrayList<>();
        // The centre, four points 5 away on the axes, four diagonals at (±4, ±4) and four points 8
        // away on the axes make 13. The player stood on block (0, 0), so these offsets are also
        // block coordinates.
        List<List<Integer>> circle = List.of(List.of(0, 0), List.of(5, 0), List.of(-5, 0), List.of(0, 5), List.of(0, -5), List.of(4, 4),
                List.of(-4, 4), List.of(4, -4), List.of(-4, -4), List.of(8, 0), List.of(-8, 0), List.of(0, 8), List.of(0, -8));
        // Stops as soon as the target is dropped, or after 240 ticks.
        for (int tick = 0; tick < 240 && warden.getTarget() != null; tick++) {
            Game.tick(1);
            String state = warden.getPersistentData().getString(HUNT_STATE);
            // A state is recorded only when it differs from the last one, giving the sequence of
            // transitions.
            if (states.isEmpty() || !states.get(states.size() - 1).equals(state)) {
                states.add(state);
            }
            if (state.equals("lost_target")) {
                // The player was last seen at (0.5, 64, 0.5): the search walks the 13-point circle around it.
                BlockPos searched = warden.getNavigation().getTargetPos();
                assertTrue(circle.contains(List.of(searched.getX(), searched.getZ())), searched.toString());
            }
        }
        assertEquals(List.of("heard_something", "investigating", "lost_target", "searching"), states);
        assertNull(warden.getTarget());
    }

    @Test
    void anAngryWardenPlaysTheChaseAmbienceInOrder() {
        ServerPlayer player = Game.newWorld();
        Warden warden = wardenAt(-14.5D, 0.5D);
        warden.increaseAngerAt(player, 100, false);
        Game.tick(20);
        // The log is filtered to the four chase sounds. Comparing the whole list means each plays
        // exactly once in 20 ticks and in this order.
        List<String> ambience = Game.level().log().stream().filter(r -> r.kind().equals("sound"))
                .map(r -> r.what()).filter(List.of("minecraft:block.conduit.ambient", "minecraft:entity.warden.heartbeat",
                        "minecraft:entity.warden.angry", "minecraft:particle.soul_escape")::contains).toList();
        assertEquals(List.of("minecraft:block.conduit.ambient", "minecraft:entity.warden.heartbeat", "minecraft:entity.warden.angry",
                "minecraft:particle.soul_escape"), ambience);
    }

    @Test
    void aWardenLaunchesAtATargetAboveItAndEscapesWater() {
        ServerPlayer player = Game.newWorld();
        // One stone block at (0, 69, 0) for the player to stand on at y 70, five blocks east of
        // the warden at x -5.5.
        Game.level().setBlock(new BlockPos(0, 69, 0), Blocks.STONE.defaultBlockState(), 3);
        player.setPos(0.5D, 70.0D, 0.5D);
        Warden warden = wardenAt(-5.5D, 0.5D);
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        Game.tick(1);
        // Nothing to climb or open on the way, so it leaps as from a perch: at least 0.78 up and 0.98 across.
        assertTrue(warden.getDeltaMovement().y >= 0.78D && warden.getDeltaMovement().x >= 0.98D, warden.getDeltaMovement().toString());
        // The leap plays the attack impact sound once.
        assertEquals(1, Game.logged("sound", "minecraft:entity.warden.attack_impact").size());

        player = Game.newWorld();
        warden = wardenAt(-10.5D, 0.5D);
        // A pool 4 × 3 wide and 4 deep, from y 61 to 64. The warden is placed at its bottom.
        for (int x = -12; x <= -9; x++) {
            for (int z = -1; z <= 1; z++) {
                for (int y = 61; y <= 64; y++) {
                    Game.level().setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState(), 3);
                }
            }
        }
        warden.setPos(-10.5D, 61.0D, 0.5D);
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        Game.tick(1);
        assertTrue(warden.getDeltaMovement().y > 0.5D, "lunges up out of the water");
        // The lunge happens while the hunt state is investigating.
        assertEquals("investigating", warden.getPersistentData().getString(HUNT_STATE));
    }
}
