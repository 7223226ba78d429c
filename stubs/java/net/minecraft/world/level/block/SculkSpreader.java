// Stand-in for Minecraft: spreads sculk from charge cursors, one block of sculk for each point of charge.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class SculkSpreader {
    private final List<ChargeCursor> cursors = new ArrayList<>();

    public static SculkSpreader createLevelSpreader() {
        return new SculkSpreader();
    }

    public void addCursors(BlockPos pos, int charge) {
        cursors.add(new ChargeCursor(pos, charge));
    }

    public List<ChargeCursor> getCursors() {
        return cursors;
    }

    /**
     * Each cursor turns the nearest solid block that has air above it, within two blocks, into
     * sculk and moves there; a cursor with nothing left to convert, or no charge, is dropped.
     */
    public void updateCursors(Level level, BlockPos origin, RandomSource random, boolean convertBlocks) {
        for (ChargeCursor cursor : cursors) {
            BlockPos target = convertBlocks ? findSpreadable(level, cursor.pos) : null;
            if (target == null) {
                cursor.charge = 0;
                continue;
            }
            level.setBlock(target, Blocks.SCULK.defaultBlockState(), Block.UPDATE_ALL);
            cursor.pos = target;
            cursor.charge--;
        }
        cursors.removeIf(cursor -> cursor.charge <= 0);
    }

    private static BlockPos findSpreadable(Level level, BlockPos center) {
        for (int radius = 0; radius <= 2; radius++) {
            for (int y = -radius; y <= radius; y++) {
                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        BlockPos pos = center.offset(x, y, z);
                        BlockState state = level.getBlockState(pos);
                        if (!state.isAir() && !state.is(Blocks.SCULK) && !state.getCollisionShape(level, pos).isEmpty()
                                && level.getBlockState(pos.above()).isAir()) {
                            return pos;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static final class ChargeCursor {
        private BlockPos pos;
        private int charge;

        private ChargeCursor(BlockPos pos, int charge) {
            this.pos = pos;
            this.charge = charge;
        }

        public BlockPos getPos() {
            return pos;
        }

        public int getCharge() {
            return charge;
        }
    }
}
