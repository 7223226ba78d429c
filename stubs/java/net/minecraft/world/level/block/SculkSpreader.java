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
     * Each cursor turns one stone or dirt block with air above it into sculk, picked at random among the
     * nearest to the cursor within eight blocks, so the patch grows outward; a cursor with nothing
     * left to convert, or no charge, is dropped.
     */
    public void updateCursors(Level level, BlockPos origin, RandomSource random, boolean convertBlocks) {
        for (ChargeCursor cursor : cursors) {
            List<BlockPos> nearest = convertBlocks ? nearestSpreadable(level, cursor.pos) : List.of();
            if (nearest.isEmpty()) {
                cursor.charge = 0;
                continue;
            }
            level.setBlock(nearest.get(random.nextInt(nearest.size())), Blocks.SCULK.defaultBlockState(), Block.UPDATE_ALL);
            cursor.charge--;
        }
        cursors.removeIf(cursor -> cursor.charge <= 0);
    }

    private static List<BlockPos> nearestSpreadable(Level level, BlockPos center) {
        for (int radius = 0; radius <= 8; radius++) {
            List<BlockPos> found = new ArrayList<>();
            for (int x = -radius; x <= radius; x++) {
                for (int y = -2; y <= 2; y++) {
                    for (int z = -radius; z <= radius; z++) {
                        BlockPos pos = center.offset(x, y, z);
                        BlockState state = level.getBlockState(pos);
                        if (Math.max(Math.abs(x), Math.abs(z)) == radius && (state.is(Blocks.STONE) || state.is(Blocks.DIRT))
                                && level.getBlockState(pos.above()).isAir()) {
                            found.add(pos);
                        }
                    }
                }
            }
            if (!found.isEmpty()) {
                return found;
            }
        }
        return List.of();
    }

    public static final class ChargeCursor {
        private final BlockPos pos;
        private int charge;

        private ChargeCursor(BlockPos pos, int charge) {
            this.pos = pos;
            this.charge = charge;
        }

        public BlockPos getPos() {
            return pos;
        }
    }
}
