/*
 * Checks sculk sand and the sculk changes around it. Vanilla sculk gets ice-like friction.
 * Standing on the sand builds a trap counter that sinks the entity and finally hurts it near the
 * block base, faster while sneaking. Fast movement clears the trap, and landings take reduced fall
 * damage. Open sculk near players turns into spaced-out sand on a twenty-tick cycle, and breaking
 * the sand gives experience. Trap state lives in each entity's persistent data under
 * SculkSandBlock.TRAP_TICKS and SINKING_TICKS.
 */
package com.tormevel.echoesofthedeep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.tormevel.echoesofthedeep.block.SculkSandBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SculkSandTest {
    /**
     * The block under the spawned player, who stands at y 64.
     */
    private static final BlockPos UNDER_SPAWN = new BlockPos(0, 63, 0);

    private static BlockState sand() {
        return EchoesOfTheDeep.SCULK_SAND.get().defaultBlockState();
    }

    @Test
    void commonSetupMakesVanillaSculkSlipperyThroughTheAccessorMixin() {
        Game.newWorld();
        // Stone keeps the default 0.6, so only sculk's friction was changed.
        assertEquals(0.98F, Blocks.SCULK.getFriction());
        assertEquals(0.6F, Blocks.STONE.getFriction());
    }

    @Test
    void standingOnSculkSandSinksAtThirtySixTicksAndHurtsNearTheBase() {
        ServerPlayer player = Game.newWorld();
        Game.level().setBlock(UNDER_SPAWN, sand(), 3);
        Game.tick(34);
        assertEquals(64.0D, player.getY());
        // Forty ticks in total puts the trap counter past 36 with a margin.
        Game.tick(6);
        assertTrue(player.getY() < 64.0D, "sinks once the trap reaches 36");
        // Sinking is not counted as falling, so no fall damage builds up while the player goes
        // down.
        assertEquals(0.0F, player.fallDistance);
        // Stuck in the sand, it sinks slowly; only the last 0.18 above the base hurts.
        Game.tick(200);
        assertEquals(20.0F, player.getHealth());
        Game.tick(100);
        assertTrue(player.getY() < 63.18D);
        // One damage every ten ticks over these 100 ticks is at most 10 hits, so health can fall
        // at most from 20 to 10.
        assertTrue(player.getHealth() < 20.0F && player.getHealth() >= 10.0F, "one damage every ten ticks: " + player.getHealth());
    }

    @Test
    void sneakingBuildsTheTrapFourTimesFaster() {
        ServerPlayer player = Game.newWorld();
        Game.level().setBlock(UNDER_SPAWN, sand(), 3);
        player.setShiftKeyDown(true);
        // At four times the speed the trap reaches 36 after 9 ticks, so 12 ticks leaves a margin.
        Game.tick(12);
        assertTrue(player.getY() < 64.0D);
    }

    @Test
    void fastSidewaysMovementKeepsTheSandSolidAndClearsTheTrap() {
        ServerPlayer player = Game.newWorld();
        // The strip runs from x -2 to 20, so the player stays on sand for the whole walk.
        for (int x = -2; x <= 20; x++) {
            Game.level().setBlock(new BlockPos(x, 63, 0), sand(), 3);
        }
        // The counter starts at 30, just under the sinking point, so the test shows movement
        // clearing it rather than the counter never filling.
        player.getPersistentData().putInt(SculkSandBlock.TRAP_TICKS, 30);
        for (int tick = 0; tick < 60; tick++) {
            player.setDeltaMovement(0.1D, player.getDeltaMovement().y, 0.0D);
            Game.tick(1);
        }
        assertEquals(64.0D, player.getY());
        // The key is removed, not set to zero.
        assertFalse(player.getPersistentData().contains(SculkSandBlock.TRAP_TICKS));
    }

    @Test
    void landingOnSculkSandTakesFifteenPercentOfTheFallDamage() {
        ServerPlayer player = Game.newWorld();
        Game.level().setBlock(UNDER_SPAWN, sand(), 3);
        player.setPos(0.5D, 87.0D, 0.5D);
        // Sixty ticks is enough for the 23-block fall to land.
        Game.tick(60);
        assertEquals(64.0D, player.getY());
        // A fall of about 23 blocks would do 20 on stone; 15 % of it rounds up to 3.
        assertEquals(17.0F, player.getHealth());
    }

    @Test
    void trapsClearEveryTickForEntitiesOffTheSand() {
        Game.newWorld();
        // No sand exists in this world, so the cat stands off any sand.
        Cat cat = Game.spawn(EntityType.CAT, 5.5D, 64.0D, 5.5D);
        cat.getPersistentData().putInt(SculkSandBlock.TRAP_TICKS, 20);
        cat.getPersistentData().putInt(SculkSandBlock.SINKING_TICKS, 8);
        // One tick removes both keys at once.
        Game.tick(1);
        assertFalse(cat.getPersistentData().contains(SculkSandBlock.TRAP_TICKS));
        assertFalse(cat.getPersistentData().contains(SculkSandBlock.SINKING_TICKS));
    }

    @Test
    void openSculkNearPlayersTurnsIntoSpreadOutSandEveryTwentyTicks() {
        Game.newWorld();
        ServerLevel level = Game.level();
        // Open sculk everywhere in the scanned square, so the conversion has room to place sand.
        fillSculk(level, false);
        // Nothing appears before the twentieth tick. The first pass places at most 28 blocks.
        Game.tick(19);
        assertTrue(sandAround(level).isEmpty());
        Game.tick(1);
        List<BlockPos> sand = sandAround(level);
        assertTrue(!sand.isEmpty() && sand.size() <= 28, "placed " + sand.size());
        Game.tick(80);
        sand = sandAround(level);
        // Each pair of distinct sand blocks must be at least 4 apart on x or z. first == second
        // skips a block compared with itself, because both loops walk the same list.
        for (BlockPos first : sand) {
            for (BlockPos second : sand) {
                assertTrue(first == second || Math.max(Math.abs(first.getX() - second.getX()), Math.abs(first.getZ() - second.getZ())) > 3);
            }
        }
    }

    @Test
    void coveredSculkNeverTurnsIntoSand() {
        Game.newWorld();
        // Stone on every block above the sculk.
        fillSculk(Game.level(), true);
        Game.tick(40);
        assertTrue(sandAround(Game.level()).isEmpty());
    }

    @Test
    void breakingSculkSandAwardsOneExperienceAtItsCentre() {
        ServerPlayer player = Game.newWorld();
        ServerLevel level = Game.level();
        BlockPos sandPos = new BlockPos(2, 63, 0);
        level.setBlock(sandPos, sand(), 3);
        assertTrue(player.gameMode.destroyBlock(sandPos));
        // Breaking the neighbouring ground block must add no orb, so the single orb comes from the
        // sand.
        assertTrue(player.gameMode.destroyBlock(new BlockPos(3, 63, 0)));
        List<ExperienceOrb> orbs = level.getEntitiesOfClass(ExperienceOrb.class, player.getBoundingBox().inflate(8.0D));
        assertEquals(1, orbs.size());
        assertEquals(1, orbs.get(0).getValue());
        // Vec3.atCenterOf((2, 63, 0)) is (2.5, 63.5, 0.5).
        assertEquals(Vec3.atCenterOf(sandPos), orbs.get(0).position());
    }

    /**
     * Lays sculk at y 63 over x and z from -80 to 80, which is 161 × 161 = 25921 blocks. When
     * covered is set, stone goes on top at y 64.
     */
    private static void fillSculk(ServerLevel level, boolean covered) {
        for (int x = -80; x <= 80; x++) {
            for (int z = -80; z <= 80; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.SCULK.defaultBlockState(), 3);
                if (covered) {
                    level.setBlock(new BlockPos(x, 64, z), Blocks.STONE.defaultBlockState(), 3);
                }
            }
        }
    }

    /**
     * Scans the same square at y 63 only and lists the sand in x-major, then z order.
     */
    private static List<BlockPos> sandAround(ServerLevel level) {
        List<BlockPos> found = new ArrayList<>();
        for (int x = -80; x <= 80; x++) {
            for (int z = -80; z <= 80; z++) {
                if (level.getBlockState(new BlockPos(x, 63, z)).is(EchoesOfTheDeep.SCULK_SAND.get())) {
                    found.add(new BlockPos(x, 63, z));
                }
            }
        }
        return found;
    }
}
