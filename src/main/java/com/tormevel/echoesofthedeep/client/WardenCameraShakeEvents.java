/*
 * Forwards each client tick to the shake state. While the shake strength is positive, it adds sine
 * and cosine offsets, driven by the tick age, to the camera's yaw, pitch and roll.
 */
package com.tormevel.echoesofthedeep.client;

import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

public final class WardenCameraShakeEvents {

    private WardenCameraShakeEvents() {
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        WardenCameraShakeClientState.tick();
    }

    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        float strength = WardenCameraShakeClientState.currentStrength();

        if (strength <= 0.0F) {
            return;
        }

        float age = WardenCameraShakeClientState.age();

        // Different frequencies keep the three axes out of step. At strength 1 the offsets peak at
        // 2.25, 1.65 and 3.25 degrees.
        float yawShake = (float) Math.sin(age * 1.7F) * strength * 2.25F;
        float pitchShake = (float) Math.cos(age * 2.1F) * strength * 1.65F;
        float rollShake = (float) Math.sin(age * 2.8F) * strength * 3.25F;

        event.setYaw(event.getYaw() + yawShake);
        event.setPitch(event.getPitch() + pitchShake);
        event.setRoll(event.getRoll() + rollShake);
    }
}
