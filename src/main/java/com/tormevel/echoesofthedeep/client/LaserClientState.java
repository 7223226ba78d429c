package com.tormevel.echoesofthedeep.client;

import com.tormevel.echoesofthedeep.config.EchoesConfig;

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

        // Each application builds up focus, capped at the configured maximum (54 ticks by default).
        focusTicks = Math.min(EchoesConfig.INSTANCE.playerHeadFocusMaximumTicks.get(), focusTicks + 4);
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
        // Scales focus to the range 0 to 1. For example, 27 focus ticks of the default 54 gives 0.5.
        return Math.min(1.0F, focusTicks / (float) EchoesConfig.INSTANCE.playerHeadFocusMaximumTicks.get());
    }
}
