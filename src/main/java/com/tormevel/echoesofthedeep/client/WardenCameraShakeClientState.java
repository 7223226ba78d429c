/*
 * Holds one global camera-shake state. applyShake merges a request by keeping the larger duration
 * and strength, tick counts down and resets everything once the shake expires, and currentStrength
 * fades the stored strength by the square of the fraction of time left.
 */
package com.tormevel.echoesofthedeep.client;

public final class WardenCameraShakeClientState {

    private static int shakeTicks = 0;
    private static int maxShakeTicks = 0;
    private static float strength = 0.0F;
    private static float age = 0.0F;

    private WardenCameraShakeClientState() {
    }

    public static void applyShake(int durationTicks, float newStrength) {
        shakeTicks = Math.max(shakeTicks, Math.max(1, durationTicks));
        maxShakeTicks = Math.max(maxShakeTicks, Math.max(1, durationTicks));
        strength = Math.max(strength, Math.max(0.0F, newStrength));
    }

    public static void tick() {
        if (shakeTicks > 0) {
            shakeTicks--;
            age += 1.0F;
        } else {
            maxShakeTicks = 0;
            strength = 0.0F;
            age = 0.0F;
        }
    }

    public static float currentStrength() {
        if (shakeTicks <= 0 || maxShakeTicks <= 0) {
            return 0.0F;
        }

        // With 5 of 20 ticks left the fade is 0.25, so the strength is scaled by 0.0625.
        float fade = shakeTicks / (float) maxShakeTicks;

        return strength * fade * fade;
    }

    public static float age() {
        return age;
    }
}
