// Stand-in for Minecraft: how far the frame is between two ticks.
package net.minecraft.client;

public record DeltaTracker(float partialTick) {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
