/*
 * Runs on every level tick after the tick finishes, doing two jobs in a server level. On each tick
 * it clears the sculk sand trap state of living entities that are no longer in or on sculk sand,
 * or that SculkSandBlock reports as moving safely. Every 20 ticks it then turns exposed sculk near
 * each player into sculk sand. It samples up to 360 random columns within 80 blocks horizontally
 * of the player, scans each one downward from 32 above to 40 below, and places at most 28 blocks
 * per player per pass.
 */
package com.tormevel.echoesofthedeep.warden;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;
import com.tormevel.echoesofthedeep.block.SculkSandBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class SculkSandNaturalSpawnEvents {
    private static final int CHECK_INTERVAL_TICKS = 20;
    private static final int HORIZONTAL_SCAN_RADIUS = 80;
    private static final int Y_SCAN_UP = 32;
    private static final int Y_SCAN_DOWN = 40;
    private static final int COLUMN_ATTEMPTS_PER_PLAYER = 360;
    private static final int MAX_SEEDS_PER_PLAYER = 28;

    @SubscribeEvent
    public void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // This runs before the interval check so a trapped entity is released on the very tick it
        // steps off, not up to 20 ticks later.
        resetSculkSandStateForEntities(level);

        // For example, at game time 40 the scan runs, while at 41 through 59 it returns here.
        if (level.getGameTime() % CHECK_INTERVAL_TICKS != 0L) {
            return;
        }

        for (ServerPlayer player : level.players()) {
            seedSculkSandNearPlayer(level, player.blockPosition());
        }
    }

    private static void resetSculkSandStateForEntities(ServerLevel level) {
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof LivingEntity living)) {
                continue;
            }

            // The trap is cleared when either condition holds; an entity still touching sculk sand
            // and not moving safely keeps its state.
            if (!isTouchingSculkSand(level, living) || SculkSandBlock.isSafelyMoving(living)) {
                SculkSandBlock.clearSculkSandTrap(living);
            }
        }
    }

    private static boolean isTouchingSculkSand(ServerLevel level, LivingEntity living) {
        // Checks both the block the entity stands in and the block under its feet, so it counts as
        // touching whether it has sunk in or stands on top.
        BlockPos body = living.blockPosition();
        return level.getBlockState(body).is(EchoesOfTheDeep.SCULK_SAND.get())
            || level.getBlockState(body.below()).is(EchoesOfTheDeep.SCULK_SAND.get());
    }

    private static void seedSculkSandNearPlayer(ServerLevel level, BlockPos center) {
        int placed = 0;

        // The loop stops at whichever limit comes first: 360 column samples or 28 successful
        // placements.
        for (int attempt = 0; attempt < COLUMN_ATTEMPTS_PER_PLAYER && placed < MAX_SEEDS_PER_PLAYER; attempt++) {
            // nextInt(161) yields 0 to 160, and subtracting 80 gives an offset from -80 to 80
            // inclusive.
            int xOffset = level.random.nextInt(HORIZONTAL_SCAN_RADIUS * 2 + 1) - HORIZONTAL_SCAN_RADIUS;
            int zOffset = level.random.nextInt(HORIZONTAL_SCAN_RADIUS * 2 + 1) - HORIZONTAL_SCAN_RADIUS;

            // Scan the column top-down and only consider the first sculk block that can turn into sculk sand
            for (int yOffset = Y_SCAN_UP; yOffset >= -Y_SCAN_DOWN; yOffset--) {
                BlockPos candidate = center.offset(xOffset, yOffset, zOffset);
                if (!canBecomeSculkSand(level, candidate)) {
                    continue;
                }

                // If sculk sand already lies nearby, the whole column is abandoned, which keeps
                // seeded patches at least 4 blocks apart horizontally.
                if (hasSculkSandNear(level, candidate, 3)) {
                    break;
                }

                // This is a one-in-two chance; on failure the column is still abandoned, so no
                // lower sculk block in it is tried.
                if (level.random.nextInt(2) == 0) {
                    level.setBlock(
                        candidate,
                        EchoesOfTheDeep.SCULK_SAND.get().defaultBlockState(),
                        Block.UPDATE_ALL
                    );
                    placed++;
                }
                break;
            }
        }
    }

    private static boolean canBecomeSculkSand(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(Blocks.SCULK)) {
            return false;
        }

        BlockPos above = pos.above();
        BlockState aboveState = level.getBlockState(above);
        // The block above must be air, a sculk vein, or anything without a collision shape, so
        // only sculk with nothing solid on top is converted.
        return aboveState.isAir() || aboveState.is(Blocks.SCULK_VEIN)
            || aboveState.getCollisionShape(level, above).isEmpty();
    }

    private static boolean hasSculkSandNear(ServerLevel level, BlockPos center, int radius) {
        for (int x = -radius; x <= radius; x++) {
            // The vertical range is fixed at 2 either way whatever radius is given; with radius 3
            // this checks a 7 by 5 by 7 box.
            for (int y = -2; y <= 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    if (level.getBlockState(center.offset(x, y, z)).is(EchoesOfTheDeep.SCULK_SAND.get())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
