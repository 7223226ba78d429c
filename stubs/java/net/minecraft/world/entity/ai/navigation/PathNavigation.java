// Stand-in for Minecraft: a navigation that walks its mob straight toward the destination.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class PathNavigation {
    private static final double BASE_SPEED = 0.1D;
    private final Mob mob;
    private Vec3 destination;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        destination = new Vec3(x, y, z);
        speedModifier = speed;
        // Always succeeds here; Minecraft returns false when no path to the point is found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public boolean isDone() {
        return destination == null;
    }

    public void stop() {
        destination = null;
    }

    public BlockPos getTargetPos() {
        return destination == null ? null : BlockPos.containing(destination);
    }

    /**
     * Sets the mob's horizontal motion toward the destination; arriving within one block ends
     * the path.
     */
    public void tick() {
        if (destination == null) {
            return;
        }
        Vec3 toward = new Vec3(destination.x - mob.getX(), 0.0D, destination.z - mob.getZ());
        if (toward.lengthSqr() < 1.0D) {
            stop();
            return;
        }
        Vec3 step = toward.normalize().scale(BASE_SPEED * speedModifier);
        mob.setDeltaMovement(step.x, mob.getDeltaMovement().y, step.z);
    }
}
