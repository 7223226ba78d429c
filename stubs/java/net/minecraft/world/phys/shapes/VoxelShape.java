// Stand-in for Minecraft: a block shape, here either the full cell or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final boolean full;

    VoxelShape(boolean full) {
        this.full = full;
    }

    public boolean isEmpty() {
        return !full;
    }

    public AABB bounds(BlockPos pos) {
        return new AABB(pos);
    }
}
