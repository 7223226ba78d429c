/*
 * Thickens fog and tints it pale blue-grey while the camera is in the pale garden biome. On every
 * second client tick it also scatters cloud and poof particles over pale garden ground near the
 * player. The two viewport callbacks share one smoothed strength kept in static fields. Each call
 * reads the biome at the camera as 0 or 1 and eases the stored value toward it over real elapsed
 * time, so the fog fades in and out instead of switching. The mist path does not use that strength
 * and checks the biome again at every column it samples.
 */
package com.tormevel.echoesofthedeep.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

public final class PaleGardenFogClientEvents {

    /**
     * Vanilla biome key that both the camera check and each mist column are compared against.
     */
    private static final ResourceKey<Biome> PALE_GARDEN = ResourceKey.create(
            Registries.BIOME,
            ResourceLocation.fromNamespaceAndPath("minecraft", "pale_garden")
    );

    /**
     * Ground mist spawn area around the player and attempts per spawn pass.
     */
    private static final int LOCAL_MIST_RADIUS = 96;
    private static final int LOCAL_MIST_ATTEMPTS = 24;

    /**
     * Strengths at or below this leave vanilla fog and colour untouched.
     */
    private static final float MIN_RENDER_STRENGTH = 0.0005F;

    // Smoothing time constants for entering and leaving the biome.
    private static final float ENTER_TIME_SECONDS = 0.85F;
    private static final float EXIT_TIME_SECONDS = 1.35F;

    // Pale blue-grey fog.
    private static final float FULL_PALE_FOG_FAR = 40.0F;
    private static final float MAX_COLOR_MIX = 0.54F;

    /**
     * Shared by both fog callbacks: when both events fire in a frame, the value is advanced twice,
     * the second time by the short gap between the calls.
     */
    private static float smoothedStrength = 0.0F;
    /**
     * Zero means no update has happened yet, and the first call then snaps straight to the target
     * instead of fading.
     */
    private static long lastUpdateNanos = 0L;
    private static int mistTick = 0;

    private PaleGardenFogClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.level == null || minecraft.player == null) {
            return;
        }

        // Counts only while a level and player exist, so with the even check below a mist pass
        // runs every second tick, which is 10 passes per second at 20 ticks per second.
        mistTick++;

        if (mistTick % 2 != 0) {
            return;
        }

        spawnLocalPaleGardenMist(minecraft.level, minecraft.player.blockPosition());
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.level == null) {
            return;
        }

        float strength = smoothedPaleGardenStrength(minecraft.level, event.getCamera());

        // Outside the biome, once the fade has settled, vanilla fog distances are kept as they
        // are.
        if (strength <= MIN_RENDER_STRENGTH) {
            return;
        }

        float easedStrength = ease(strength);
        float vanillaFar = event.getFarPlaneDistance();
        float paleFar = Math.min(vanillaFar, FULL_PALE_FOG_FAR);

        // Example: vanilla far 192 and eased strength 0.5 give 192 + (40 - 192) * 0.5 = 116.
        // Because of the min above, fog is only ever pulled closer: a vanilla far of 30 stays 30.
        float far = lerp(vanillaFar, paleFar, easedStrength);

        // A near plane of zero starts the fog right at the camera.
        event.setNearPlaneDistance(0.0F);
        event.setFarPlaneDistance(far);
        // Cancelling the event is what makes NeoForge apply the changed plane distances.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.level == null) {
            return;
        }

        float strength = smoothedPaleGardenStrength(minecraft.level, event.getCamera());

        if (strength <= MIN_RENDER_STRENGTH) {
            return;
        }

        // At full strength the colour moves 54% toward (0.75, 0.81, 0.82). For example, red 0.5
        // becomes 0.5 + 0.25 * 0.54 = 0.635.
        float mix = ease(strength) * MAX_COLOR_MIX;

        event.setRed(lerp(event.getRed(), 0.75F, mix));
        event.setGreen(lerp(event.getGreen(), 0.81F, mix));
        event.setBlue(lerp(event.getBlue(), 0.82F, mix));
    }

    private static void spawnLocalPaleGardenMist(ClientLevel level, BlockPos playerPos) {
        RandomSource random = level.random;

        int spawned = 0;

        // Samples up to 24 random columns and stops after 10 are accepted. That caps a pass at 10
        // cloud particles plus about a third as many poofs.
        for (int attempt = 0; attempt < LOCAL_MIST_ATTEMPTS && spawned < 10; attempt++) {
            // nextInt(193) - 96 gives offsets from -96 to 96 inclusive on each axis.
            int x = playerPos.getX() + random.nextInt(LOCAL_MIST_RADIUS * 2 + 1) - LOCAL_MIST_RADIUS;
            int z = playerPos.getZ() + random.nextInt(LOCAL_MIST_RADIUS * 2 + 1) - LOCAL_MIST_RADIUS;

            // Both points share the player's Y, so this is the squared horizontal distance. It
            // trims the square to a circle: a corner offset of (96, 96) gives 18432, which is more
            // than 9216 and is skipped.
            double distanceSquared = playerPos.distToCenterSqr(
                    x + 0.5D,
                    playerPos.getY() + 0.5D,
                    z + 0.5D
            );

            if (distanceSquared > LOCAL_MIST_RADIUS * LOCAL_MIST_RADIUS) {
                continue;
            }

            // The biome is sampled at the player's height, not at the column's surface.
            BlockPos biomeCheck = new BlockPos(x, playerPos.getY(), z);

            if (!isPaleGarden(level, biomeCheck)) {
                continue;
            }

            // The heightmap skips leaf blocks, so the mist sits beneath canopies rather than on
            // top of them.
            int surfaceY = level.getHeight(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    x,
                    z
            );

            double px = x + random.nextDouble();

            // Visible ground-to-low-air mist layer.
            double py = surfaceY + 0.80D + random.nextDouble() * 8.0D;

            double pz = z + random.nextDouble();

            level.addParticle(
                    ParticleTypes.CLOUD,
                    px,
                    py,
                    pz,
                    (random.nextDouble() - 0.5D) * 0.004D,
                    0.001D + random.nextDouble() * 0.002D,
                    (random.nextDouble() - 0.5D) * 0.004D
            );

            if (random.nextFloat() < 0.35F) {
                level.addParticle(
                        ParticleTypes.POOF,
                        px,
                        py + random.nextDouble() * 1.2D,
                        pz,
                        0.0D,
                        0.001D,
                        0.0D
                );
            }

            spawned++;
        }
    }

    private static float smoothedPaleGardenStrength(ClientLevel level, Camera camera) {
        float target = rawPaleGardenStrength(level, camera);
        long now = System.nanoTime();

        if (lastUpdateNanos == 0L) {
            lastUpdateNanos = now;
            smoothedStrength = target;

            return smoothedStrength;
        }

        // The step is capped at 0.2 s, so after a stall one update closes at most about 21% of the
        // gap when entering and about 14% when leaving.
        float deltaSeconds = Math.min(
                0.20F,
                (now - lastUpdateNanos) / 1_000_000_000.0F
        );

        lastUpdateNanos = now;

        // Rising uses the shorter constant, so the fog arrives faster than it clears.
        float time = target > smoothedStrength
                ? ENTER_TIME_SECONDS
                : EXIT_TIME_SECONDS;

        // Exponential smoothing that does not depend on frame rate. A 50 ms step while entering
        // gives 1 - e^(-0.05/0.85) ≈ 0.057 of the remaining gap.
        float blend = 1.0F - (float) Math.exp(-deltaSeconds / time);

        smoothedStrength += (target - smoothedStrength) * blend;

        // Snapping tiny values to zero stops the fade from creeping toward zero forever and keeps
        // the render threshold cleanly off.
        if (smoothedStrength < MIN_RENDER_STRENGTH * 0.5F) {
            smoothedStrength = 0.0F;
        }

        return smoothedStrength;
    }

    private static float rawPaleGardenStrength(ClientLevel level, Camera camera) {
        // The camera position is floored to the block that contains it.
        BlockPos center = BlockPos.containing(camera.getPosition());

        return isPaleGarden(level, center)
                ? 1.0F
                : 0.0F;
    }

    private static boolean isPaleGarden(ClientLevel level, BlockPos pos) {
        return level.getBiome(pos).is(PALE_GARDEN);
    }

    private static float ease(float value) {
        float clamped = Math.max(0.0F, Math.min(1.0F, value));

        // Smoothstep 3v² - 2v³ on the clamped input: 0.25 gives 0.15625, 0.5 gives 0.5, and 0.75
        // gives 0.84375.
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    private static float lerp(float from, float to, float by) {
        return from + (to - from) * by;
    }
}
