/*
 * Draws laser-pointer beams and hit outlines in the world, hides the crosshair, and paints a
 * tinted screen overlay on the client. Each client tick, LaserClientState counts down the tint and
 * focus timers that onRenderGui reads for the overlay's color and strength. In the world pass,
 * each player holding an active pointer gets one ray trace, which is shared by a beam and dot per
 * active hand and by one outline in the hands' combined color. All lines go into the shared lines
 * buffer under a pose shifted by the negative camera position, so plain world coordinates can be
 * passed in, and the batch is flushed once at the end of the pass.
 */
package com.tormevel.echoesofthedeep.client;

import com.tormevel.echoesofthedeep.config.EchoesConfig;
import com.tormevel.echoesofthedeep.item.LaserPointerItem;
import com.tormevel.echoesofthedeep.laser.LaserRaycast;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Holds only static event handlers and drawing helpers, so the constructor is private.
 */
public final class LaserClientEvents {
    private LaserClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Counting down here is what ends the overlay drawn in onRenderGui once both timers reach
        // zero.
        LaserClientState.tick();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per render stage, so without this filter every beam would be drawn
        // several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();

        // With no world loaded there are no players to draw for.
        if (minecraft.level == null) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.getPosition();

        MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
        // Every vertex in this format needs a color and a normal; addLine supplies both.
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.lines());

        // The fraction of the way between game ticks, passed to the ray trace and eye position so
        // beams move smoothly between ticks.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Wall-clock pulse in the range 0 to 1, with a period of about 754 ms (2π × 120). Because
        // it comes from the clock, it does not depend on the tick rate.
        double pulse = 0.5D + 0.5D * Math.sin(System.currentTimeMillis() / 120.0D);

        poseStack.pushPose();
        // Once this translation is applied, world coordinates become camera-relative; the matching
        // popPose comes after the loop.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        // Covers every player in the level, not just the local one, so other players' lasers are
        // drawn too.
        for (var player : minecraft.level.players()) {
            ItemStack mainHandStack = player.getMainHandItem();
            ItemStack offHandStack = player.getOffhandItem();

            boolean mainHandActive = LaserPointerItem.isActivePointer(mainHandStack);
            boolean offHandActive = LaserPointerItem.isActivePointer(offHandStack);

            if (!mainHandActive && !offHandActive) {
                continue;
            }

            // A single trace per player is shared by both hands, so both beams and both dots end
            // at the same point; the range is read from config every frame.
            LaserRaycast.LaserHit hit = LaserRaycast.trace(
                    minecraft.level,
                    player,
                    partialTick,
                    EchoesConfig.INSTANCE.laserRange.get()
            );

            // The hand-offset start is used only when the camera is this player in a first-person
            // view; other players, and the local player in third person, use the body-relative
            // start.
            boolean useFirstPerson = minecraft.getCameraEntity() == player
                    && minecraft.options.getCameraType().isFirstPerson();

            if (mainHandActive) {
                renderPointer(
                        poseStack,
                        buffer,
                        player,
                        partialTick,
                        InteractionHand.MAIN_HAND,
                        mainHandStack,
                        hit,
                        pulse,
                        useFirstPerson
                );
            }

            if (offHandActive) {
                // The off hand gets the inverted pulse, so the two dots pulse in opposite phase:
                // at a main-hand pulse of 0.8, the off-hand dot uses 0.2.
                renderPointer(
                        poseStack,
                        buffer,
                        player,
                        partialTick,
                        InteractionHand.OFF_HAND,
                        offHandStack,
                        hit,
                        1.0D - pulse,
                        useFirstPerson
                );
            }

            final int combinedColor;

            // The outline is drawn only once per player, so two active pointers share a
            // channel-wise average color instead of each drawing its own.
            if (mainHandActive && offHandActive) {
                combinedColor = blendColors(
                        LaserPointerItem.getRgb(mainHandStack),
                        LaserPointerItem.getRgb(offHandStack)
                );
            } else if (mainHandActive) {
                combinedColor = LaserPointerItem.getRgb(mainHandStack);
            } else {
                combinedColor = LaserPointerItem.getRgb(offHandStack);
            }

            // The block and entity checks are independent, so both outlines are drawn if the hit
            // reports both.
            if (hit.blockPos() != null) {
                drawBlockGlow(
                        poseStack,
                        buffer,
                        hit.blockPos(),
                        combinedColor,
                        pulse
                );
            }

            // Only living entities that are still alive get an outline; other entity hits still
            // get the beam and dot.
            if (hit.entity() instanceof LivingEntity livingEntity && livingEntity.isAlive()) {
                drawEntityGlow(
                        poseStack,
                        buffer,
                        livingEntity,
                        combinedColor,
                        pulse
                );
            }
        }

        // The camera translation is popped before the flush so the pose stack is balanced for
        // later stages.
        poseStack.popPose();

        // Submits the lines gathered in this stage so they are drawn now.
        bufferSource.endBatch(RenderType.lines());
    }

    /**
     * Starts the beam at a hand-offset point chosen by view mode and ends it at the trace end,
     * then draws the dot there. Both use this pointer's own color rather than the combined one.
     */
    private static void renderPointer(PoseStack poseStack,
                                      VertexConsumer buffer,
                                      Player player,
                                      float partialTick,
                                      InteractionHand hand,
                                      ItemStack pointerStack,
                                      LaserRaycast.LaserHit hit,
                                      double pulse,
                                      boolean firstPerson) {
        Vec3 beamStart = firstPerson
                ? getFirstPersonBeamStart(hand, hit.start(), hit.end())
                : getThirdPersonBeamStart(player, partialTick, hand, hit.start(), hit.end());

        Vec3 beamEnd = hit.end();

        int rgb = LaserPointerItem.getRgb(pointerStack);

        drawCleanBeam(
                poseStack,
                buffer,
                beamStart,
                beamEnd,
                rgb
        );

        drawLaserDot(
                poseStack,
                buffer,
                beamEnd,
                rgb,
                pulse
        );
    }

    @SubscribeEvent
    public static void onRenderGuiLayerPre(RenderGuiLayerEvent.Pre event) {
        // Only the path is compared, so a layer named crosshair under any namespace matches.
        if (!event.getName().getPath().equals("crosshair")) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.player == null) {
            return;
        }

        if (LaserPointerItem.isActivePointer(minecraft.player.getMainHandItem())
                || LaserPointerItem.isActivePointer(minecraft.player.getOffhandItem())) {
            // Cancelling the layer hides the crosshair while either hand holds an active pointer,
            // so only the laser dot marks the aim.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // Runs after the GUI every frame and draws nothing once both tint and focus ticks have run
        // out.
        if (!LaserClientState.isTintActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();

        int rgb = LaserClientState.getTintRgb();
        float intensity = LaserClientState.getIntensity();
        long now = System.currentTimeMillis();
        // A faster screen pulse in the range 0 to 1, with a period of about 478 ms (2π × 76).
        double pulse = (Math.sin(now / 76.0D) + 1.0D) * 0.5D;

        // Base 28, plus up to 44 from intensity, plus pulse times (14 + 18 × intensity). At
        // intensity 0.5 and pulse 1 this is 28 + 22 + 23 = 73; at intensity 1 and pulse 1 it is
        // 104, which the cap cuts to 96.
        int fillAlpha = 28 + (int) (intensity * 44.0F) + (int) (pulse * (14.0D + intensity * 18.0D));
        fillAlpha = Math.min(fillAlpha, 96);

        // The alpha goes in the top byte; tintRgb is masked to 24 bits in applyTint, so the OR
        // cannot overwrite it.
        int fillColor = (fillAlpha << 24) | rgb;
        event.getGuiGraphics().fill(0, 0, width, height, fillColor);

        // A white wash drawn over the tint: 10 + 30 × intensity + 8 × pulse, which reaches exactly
        // 48 at intensity 1 and pulse 1.
        int scanAlpha = (int) (10.0F + intensity * 30.0F + pulse * 8.0D);
        scanAlpha = Math.min(scanAlpha, 48);

        int scanColor = (scanAlpha << 24) | 0xFFFFFF;
        event.getGuiGraphics().fill(0, 0, width, height, scanColor);

        // At intensity 0.5 and pulse 0.5, the border alpha is 68 + 32 + 18 = 118.
        int borderAlpha = 68 + (int) (intensity * 64.0F) + (int) (pulse * 36.0D);
        borderAlpha = Math.min(borderAlpha, 170);

        int borderColor = (borderAlpha << 24) | rgb;
        // The border thickness scales with the shorter side but is never under 5 px; for example,
        // a 480×270 scaled window gives 270 / 34 = 7 px.
        int border = Math.max(5, Math.min(width, height) / 34);

        // The four strips overlap at the corners, so the corners blend the border color twice and
        // look stronger.
        event.getGuiGraphics().fill(0, 0, width, border, borderColor);
        event.getGuiGraphics().fill(0, height - border, width, height, borderColor);
        event.getGuiGraphics().fill(0, 0, border, height, borderColor);
        event.getGuiGraphics().fill(width - border, 0, width, height, borderColor);

        // Above 0.35 intensity, a white rectangle is drawn at the center, with half-sizes of at
        // least 18 px. Its alpha is intensity × 74, so it starts at about 25 and reaches 74 at
        // full focus.
        if (intensity > 0.35F) {
            int centerPulseWidth = Math.max(18, width / 16);
            int centerPulseHeight = Math.max(18, height / 16);

            int centerAlpha = Math.min(74, (int) (intensity * 74.0F));
            int centerColor = (centerAlpha << 24) | 0xFFFFFF;

            event.getGuiGraphics().fill(
                    width / 2 - centerPulseWidth,
                    height / 2 - centerPulseHeight,
                    width / 2 + centerPulseWidth,
                    height / 2 + centerPulseHeight,
                    centerColor
            );
        }
    }

    /**
     * Offsets the start 0.34 along the aim, 0.22 to the right for the main hand or left for the
     * off hand, and 0.15 down. The side depends only on which hand is used, not on the player's
     * main arm. If the trace end equals the eye, the eye itself is returned.
     */
    private static Vec3 getFirstPersonBeamStart(InteractionHand hand, Vec3 eyePosition, Vec3 beamEnd) {
        Vec3 forward = beamEnd.subtract(eyePosition);

        if (forward.lengthSqr() <= 0.000001D) {
            return eyePosition;
        }

        forward = forward.normalize();

        // Forward × up points to the viewer's right; for example, facing south (0,0,1) gives west
        // (-1,0,0). When looking straight up or down, the product is zero and is left
        // unnormalized, which removes the sideways offset.
        Vec3 right = forward.cross(new Vec3(0.0D, 1.0D, 0.0D));

        if (right.lengthSqr() > 0.000001D) {
            right = right.normalize();
        }

        double side = hand == InteractionHand.MAIN_HAND ? 1.0D : -1.0D;

        return eyePosition
                .add(forward.scale(0.34D))
                .add(right.scale(0.22D * side))
                .add(0.0D, -0.15D, 0.0D);
    }

    /**
     * Measures from the player's interpolated eye rather than the trace start, and uses larger
     * offsets: 0.30 forward, 0.36 sideways, 0.68 down. If the trace end equals the eye, the view
     * vector is used as forward, and the eye is returned if that is zero too.
     */
    private static Vec3 getThirdPersonBeamStart(Player player,
                                                float partialTick,
                                                InteractionHand hand,
                                                Vec3 eyePosition,
                                                Vec3 beamEnd) {
        Vec3 forward = beamEnd.subtract(eyePosition);

        if (forward.lengthSqr() <= 0.000001D) {
            forward = player.getViewVector(partialTick);
        }

        if (forward.lengthSqr() <= 0.000001D) {
            return eyePosition;
        }

        forward = forward.normalize();

        Vec3 right = forward.cross(new Vec3(0.0D, 1.0D, 0.0D));

        if (right.lengthSqr() > 0.000001D) {
            right = right.normalize();
        }

        // Unlike the first-person start, this takes the player's main arm into account.
        double handSide = getHandDirection(player, hand);

        return player.getEyePosition(partialTick)
                .add(forward.scale(0.30D))
                .add(right.scale(0.36D * handSide))
                .add(0.0D, -0.68D, 0.0D);
    }

    private static double getHandDirection(Player player,
                                           InteractionHand hand) {
        // Returns +1 for the right side and −1 for the left: the main hand sits on the main arm's
        // side and the off hand on the other. A left-handed player's main hand therefore gives −1.
        boolean playerHasMainArmOnRight = player.getMainArm() == HumanoidArm.RIGHT;

        if (hand == InteractionHand.MAIN_HAND) {
            return playerHasMainArmOnRight ? 1.0D : -1.0D;
        }

        return playerHasMainArmOnRight ? -1.0D : 1.0D;
    }

    private static void drawCleanBeam(PoseStack poseStack,
                                      VertexConsumer buffer,
                                      Vec3 start,
                                      Vec3 end,
                                      int rgb) {
        // A zero-length beam is skipped, which also keeps addLine from normalizing a zero vector.
        if (end.subtract(start).lengthSqr() <= 0.000001D) {
            return;
        }

        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;

        // The same segment is drawn twice, a colored pass at alpha 62 and a faint white pass at
        // alpha 24, giving a tinted line with a light core.
        addLine(poseStack, buffer, start, end, red, green, blue, 62);
        addLine(poseStack, buffer, start, end, 255, 255, 255, 24);
    }

    private static void drawLaserDot(PoseStack poseStack,
                                     VertexConsumer buffer,
                                     Vec3 center,
                                     int rgb,
                                     double pulse) {
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;

        // The half-length of the white inner cross grows from 0.032 to 0.039 with the pulse, and
        // the colored outer cross from 0.070 to 0.087.
        double innerSize = 0.032D + pulse * 0.007D;
        double outerSize = 0.070D + pulse * 0.017D;

        drawAxisCross(poseStack, buffer, center, innerSize, 255, 255, 255, 255);
        drawAxisCross(poseStack, buffer, center, outerSize, red, green, blue, 170);
    }

    private static void drawAxisCross(PoseStack poseStack,
                                      VertexConsumer buffer,
                                      Vec3 center,
                                      double size,
                                      int red,
                                      int green,
                                      int blue,
                                      int alpha) {
        // Three axis-aligned lines through the center, each 2 × size long, so the dot looks the
        // same from any view angle.
        addLine(poseStack, buffer, center.add(-size, 0.0D, 0.0D), center.add(size, 0.0D, 0.0D), red, green, blue, alpha);
        addLine(poseStack, buffer, center.add(0.0D, -size, 0.0D), center.add(0.0D, size, 0.0D), red, green, blue, alpha);
        addLine(poseStack, buffer, center.add(0.0D, 0.0D, -size), center.add(0.0D, 0.0D, size), red, green, blue, alpha);
    }

    private static void drawBlockGlow(PoseStack poseStack,
                                      VertexConsumer buffer,
                                      BlockPos pos,
                                      int rgb,
                                      double pulse) {
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;

        // The outline sits 0.010 to 0.016 beyond the block's faces, so it is not drawn exactly on
        // them.
        double expand = 0.010D + pulse * 0.006D;

        drawBoxOutline(poseStack, buffer, pos, expand, red, green, blue, 128);
    }

    private static void drawEntityGlow(PoseStack poseStack,
                                       VertexConsumer buffer,
                                       Entity entity,
                                       int rgb,
                                       double pulse) {
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;

        // Uses the entity's current bounding box, which is not interpolated by partial tick.
        AABB box = entity.getBoundingBox();
        double expand = 0.020D + pulse * 0.010D;

        drawAabbOutline(poseStack, buffer, box, expand, red, green, blue, 138);
    }

    private static void drawAabbOutline(PoseStack poseStack,
                                        VertexConsumer buffer,
                                        AABB box,
                                        double expand,
                                        int red,
                                        int green,
                                        int blue,
                                        int alpha) {
        // Each face is pushed out by expand. In the corner names below, the three digits pick min
        // (0) or max (1) for x, y and z in that order.
        double minX = box.minX - expand;
        double minY = box.minY - expand;
        double minZ = box.minZ - expand;
        double maxX = box.maxX + expand;
        double maxY = box.maxY + expand;
        double maxZ = box.maxZ + expand;

        Vec3 p000 = new Vec3(minX, minY, minZ);
        Vec3 p001 = new Vec3(minX, minY, maxZ);
        Vec3 p010 = new Vec3(minX, maxY, minZ);
        Vec3 p011 = new Vec3(minX, maxY, maxZ);
        Vec3 p100 = new Vec3(maxX, minY, minZ);
        Vec3 p101 = new Vec3(maxX, minY, maxZ);
        Vec3 p110 = new Vec3(maxX, maxY, minZ);
        Vec3 p111 = new Vec3(maxX, maxY, maxZ);

        // The bottom ring at minY, the top ring at maxY, and then the four vertical edges make up
        // all 12 box edges.
        addLine(poseStack, buffer, p000, p001, red, green, blue, alpha);
        addLine(poseStack, buffer, p001, p101, red, green, blue, alpha);
        addLine(poseStack, buffer, p101, p100, red, green, blue, alpha);
        addLine(poseStack, buffer, p100, p000, red, green, blue, alpha);

        addLine(poseStack, buffer, p010, p011, red, green, blue, alpha);
        addLine(poseStack, buffer, p011, p111, red, green, blue, alpha);
        addLine(poseStack, buffer, p111, p110, red, green, blue, alpha);
        addLine(poseStack, buffer, p110, p010, red, green, blue, alpha);

        addLine(poseStack, buffer, p000, p010, red, green, blue, alpha);
        addLine(poseStack, buffer, p001, p011, red, green, blue, alpha);
        addLine(poseStack, buffer, p100, p110, red, green, blue, alpha);
        addLine(poseStack, buffer, p101, p111, red, green, blue, alpha);
    }

    private static void drawBoxOutline(PoseStack poseStack,
                                       VertexConsumer buffer,
                                       BlockPos pos,
                                       double expand,
                                       int red,
                                       int green,
                                       int blue,
                                       int alpha) {
        // The unit cube that the block position occupies, in world coordinates.
        AABB box = new AABB(
                pos.getX(),
                pos.getY(),
                pos.getZ(),
                pos.getX() + 1.0D,
                pos.getY() + 1.0D,
                pos.getZ() + 1.0D
        );

        drawAabbOutline(poseStack, buffer, box, expand, red, green, blue, alpha);
    }

    private static int blendColors(int first, int second) {
        // A per-channel integer average that rounds down; for example, 0xFF0000 and 0x0000FF blend
        // to 0x7F007F.
        int red = (((first >> 16) & 0xFF) + ((second >> 16) & 0xFF)) / 2;
        int green = (((first >> 8) & 0xFF) + ((second >> 8) & 0xFF)) / 2;
        int blue = ((first & 0xFF) + (second & 0xFF)) / 2;

        return (red << 16) | (green << 8) | blue;
    }

    private static void addLine(PoseStack poseStack,
                                VertexConsumer buffer,
                                Vec3 start,
                                Vec3 end,
                                int red,
                                int green,
                                int blue,
                                int alpha) {
        // The current matrix, which includes the camera translation pushed in onRenderLevel.
        PoseStack.Pose pose = poseStack.last();

        // The lines format needs a normal on every vertex, and its shader reads that normal as the
        // line's direction to widen it on screen, so both vertices carry the segment's direction.
        Vec3 direction = end.subtract(start).normalize();

        buffer.addVertex(pose.pose(), (float) start.x, (float) start.y, (float) start.z)
                .setColor(red, green, blue, alpha)
                .setNormal(pose, (float) direction.x, (float) direction.y, (float) direction.z);

        buffer.addVertex(pose.pose(), (float) end.x, (float) end.y, (float) end.z)
                .setColor(red, green, blue, alpha)
                .setNormal(pose, (float) direction.x, (float) direction.y, (float) direction.z);
    }
}
