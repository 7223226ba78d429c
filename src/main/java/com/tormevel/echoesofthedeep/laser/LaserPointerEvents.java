/*
 * Each server-side player tick, when either hand holds an active laser pointer, traces the beam
 * with LaserRaycast and pulls nearby cats and ocelots toward the beam's end point. It then looks
 * for another player whose head box the beam crosses before any block. That player receives a
 * LaserTintPayload carrying the pointer colour, averaged when both hands are active, and the
 * configured tint duration. No state is kept between ticks: range, radii, speed and durations are
 * read from EchoesConfig on every call.
 */
package com.tormevel.echoesofthedeep.laser;

import com.tormevel.echoesofthedeep.config.EchoesConfig;
import com.tormevel.echoesofthedeep.item.LaserPointerItem;
import com.tormevel.echoesofthedeep.network.LaserTintPayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class LaserPointerEvents {

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side ticks stop here, so only the server moves mobs and sends packets.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        ItemStack mainHand = player.getMainHandItem();
        ItemStack offHand = player.getOffhandItem();
        boolean mainActive = LaserPointerItem.isActivePointer(mainHand);
        boolean offActive = LaserPointerItem.isActivePointer(offHand);
        if (!mainActive && !offActive) return;

        double laserRange = EchoesConfig.INSTANCE.laserRange.get();
        // A partial tick of 1.0F uses the eye position and view vector at the end of this tick
        // instead of an interpolated point.
        LaserRaycast.LaserHit hit = LaserRaycast.trace(level, player, 1.0F, laserRange);
        // end() stops at the nearest pickable entity or block, so animals chase the visible spot.
        attractAnimals(level, player, hit.end());

        // blockEnd() is used instead of end(), so only blocks bound the head search; an entity
        // found by the trace, such as the target's own body box, cannot shorten it.
        ServerPlayer hitPlayer = findHeadTarget(level, player, hit.start(), hit.blockEnd());
        if (hitPlayer != null) {
            int color = blendActiveColors(mainHand, mainActive, offHand, offActive);
            PacketDistributor.sendToPlayer(hitPlayer, new LaserTintPayload(color, EchoesConfig.INSTANCE.playerTintTicks.get()));
        }
    }

    /**
     * Only called with at least one hand active, so when main is inactive the off hand is the
     * active one. With both active each channel is averaged with integer division and bits above
     * 23 are dropped: 0xFF0000 and 0x0000FF give red 127, blue 127, so 0x7F007F.
     */
    private static int blendActiveColors(ItemStack mainHand, boolean mainActive, ItemStack offHand, boolean offActive) {
        if (mainActive && !offActive) return LaserPointerItem.getRgb(mainHand);
        if (!mainActive) return LaserPointerItem.getRgb(offHand);
        int mainColor = LaserPointerItem.getRgb(mainHand);
        int offColor = LaserPointerItem.getRgb(offHand);
        int red = (((mainColor >> 16) & 255) + ((offColor >> 16) & 255)) / 2;
        int green = (((mainColor >> 8) & 255) + ((offColor >> 8) & 255)) / 2;
        int blue = ((mainColor & 255) + (offColor & 255)) / 2;
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * The search area is the player's bounding box grown by radius on every axis, so it is a box,
     * not a sphere. Look and path targets are reissued every tick while the pointer stays active.
     */
    private static void attractAnimals(ServerLevel level, ServerPlayer player, Vec3 target) {
        double radius = EchoesConfig.INSTANCE.animalAttractionRange.get();
        double speed = EchoesConfig.INSTANCE.animalFollowSpeed.get();
        AABB area = player.getBoundingBox().inflate(radius);

        for (Cat cat : level.getEntitiesOfClass(Cat.class, area)) {
            // Untamed cats and cats owned by this player follow; cats tamed by someone else are
            // skipped. Ocelots below follow without any check.
            boolean allowed = !cat.isTame() || cat.isOwnedBy(player);
            if (!allowed) continue;
            // Clears the sit order on the player's own cats so that it no longer holds them in
            // place while they path.
            if (cat.isTame() && cat.isOwnedBy(player)) cat.setOrderedToSit(false);
            cat.getLookControl().setLookAt(target.x, target.y, target.z, 30.0F, 30.0F);
            cat.getNavigation().moveTo(target.x, target.y, target.z, speed);
        }
        for (Ocelot ocelot : level.getEntitiesOfClass(Ocelot.class, area)) {
            ocelot.getLookControl().setLookAt(target.x, target.y, target.z, 30.0F, 30.0F);
            ocelot.getNavigation().moveTo(target.x, target.y, target.z, speed);
        }
    }

    /**
     * Returns the player whose head box entry point is nearest to start, or null.
     * closestDistanceSqr starts at the squared distance to the wall point, so only entries
     * strictly before the wall can win. Candidates exclude the shooter, spectators and dead
     * players.
     */
    private static ServerPlayer findHeadTarget(ServerLevel level, ServerPlayer shooter, Vec3 start, Vec3 wallLimitedEnd) {
        ServerPlayer closest = null;
        double closestDistanceSqr = start.distanceToSqr(wallLimitedEnd);
        AABB search = new AABB(start, wallLimitedEnd).inflate(1.0D);

        for (ServerPlayer candidate : level.getEntitiesOfClass(ServerPlayer.class, search, p -> p != shooter && !p.isSpectator() && p.isAlive())) {
            AABB body = candidate.getBoundingBox();
            // Slightly enlarged box around the top part of the body, used as the head hitbox
            double headHeight = Math.max(0.42D, candidate.getBbHeight() * 0.32D);
            AABB head = new AABB(body.minX - 0.08D, body.maxY - headHeight, body.minZ - 0.08D,
                    body.maxX + 0.08D, body.maxY + 0.18D, body.maxZ + 0.08D);
            // clip gives the point where the segment enters the box, or empty on a miss.
            var clip = head.clip(start, wallLimitedEnd);
            if (clip.isEmpty()) continue;
            double distance = start.distanceToSqr(clip.get());
            if (distance < closestDistanceSqr) {
                closest = candidate;
                closestDistanceSqr = distance;
            }
        }
        return closest;
    }
}
