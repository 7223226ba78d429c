package com.tormevel.echoesofthedeep.client;

/**
 * Static client-side tint state. applyTint sets it, tick counts it down, and the GUI overlay reads
 * it.
 */
public final class LaserClientState {
    private static int tintRgb = 0xFF0000;
    private static int tintTicks = 0;
    private static int focusTicks = 0;

    private LaserClientState() {
    }

    public static void applyTint(int rgb, int durationTicks) {
        // Masked to 24 bits so callers can OR an alpha byte into the top byte.
        tintRgb = rgb & 0xFFFFFF;
        // Reapplying never shortens a running tint; only a longer duration extends it.
        tintTicks = Math.max(tintTicks, durationTicks);

        // Each application builds up focus, capped at 54 ticks.
        focusTicks = Math.min(54, focusTicks + 4);
    }

    public static void tick() {
        if (tintTicks > 0) {
            tintTicks--;
        }

        if (focusTicks > 0) {
            focusTicks--;
        }
    }

    public static boolean isTintActive() {
        return tintTicks > 0 || focusTicks > 0;
    }

    public static int getTintRgb() {
        return tintRgb;
    }

    public static int getTintTicks() {
        return tintTicks;
    }

    public static int getFocusTicks() {
        return focusTicks;
    }

    public static float getIntensity() {
        // Scales focus to the range 0 to 1. For example, 27 focus ticks gives 0.5.
        return Math.min(1.0F, focusTicks / 54.0F);
    }
}
