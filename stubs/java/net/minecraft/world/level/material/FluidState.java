// Stand-in for Minecraft: the fluid in a block, if any.
package net.minecraft.world.level.material;

/**
 * Only three fixed states, with no fluid levels.
 */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState WATER = new FluidState(false);
    public static final FluidState LAVA = new FluidState(true);
    private final boolean lava;

    private FluidState(boolean lava) {
        this.lava = lava;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public boolean isLava() {
        return lava;
    }
}
