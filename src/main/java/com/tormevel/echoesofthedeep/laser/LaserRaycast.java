/*
 * Casts a beam from the player's eyes along the view vector for the given range. It first clips
 * against block collision shapes, then finds the nearest pickable, non-spectator entity whose
 * pick-inflated box the segment enters before the block point. LaserHit returns start, the nearest
 * hit point, the block-limited end, and either the entity or the block position. Both of those are
 * null when nothing was hit.
 */
package com.tormevel.echoesofthedeep.laser;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class LaserRaycast {
    private LaserRaycast() {
    }

    public static LaserHit trace(Level level, Player player, float partialTick, double range) {
        Vec3 start = player.getEyePosition(partialTick);
        Vec3 view = player.getViewVector(partialTick);
        Vec3 maximumEnd = start.add(view.scale(range));
        // COLLIDER tests collision shapes and Fluid.NONE ignores fluids, so the beam passes
        // through water and through blocks that have no collision shape.
        BlockHitResult blockHit = level.clip(new ClipContext(start, maximumEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

        // On a miss this is maximumEnd, so blockEnd is always a usable segment end.
        Vec3 blockEnd = blockHit.getLocation();
        Vec3 end = blockEnd;
        double closestDistance = start.distanceToSqr(end);
        Entity closestEntity = null;
        BlockPos finalBlockPos = blockHit.getType() == HitResult.Type.BLOCK
                ? blockHit.getBlockPos()
                : null;

        AABB searchBox = new AABB(start, blockEnd).inflate(1.0D);
        // Passing player as the excluded entity keeps the shooter's own box from stopping the beam
        // at its origin.
        for (Entity entity : level.getEntities(player, searchBox, candidate -> candidate.isPickable() && !candidate.isSpectator())) {
            AABB box = entity.getBoundingBox().inflate(entity.getPickRadius());
            var clipped = box.clip(start, blockEnd);
            if (clipped.isEmpty()) continue;
            double distance = start.distanceToSqr(clipped.get());
            if (distance < closestDistance) {
                closestDistance = distance;
                end = clipped.get();
                closestEntity = entity;
                // An entity in front of the block blocks the beam, so the block position no longer
                // applies.
                finalBlockPos = null;
            }
        }

        return new LaserHit(start, end, blockEnd, closestEntity, finalBlockPos);
    }

    public record LaserHit(Vec3 start, Vec3 end, Vec3 blockEnd, Entity entity, BlockPos blockPos) {
    }
}
