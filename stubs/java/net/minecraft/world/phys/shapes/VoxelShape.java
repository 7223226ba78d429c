// Stand-in for Minecraft: a block shape, here either the full cell or nothing.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    private final boolean full;

    VoxelShape(boolean full) {
        this.full = full;
    }

    public boolean isEmpty() {
        return !full;
    }
}
