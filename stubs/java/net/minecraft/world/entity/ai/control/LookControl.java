// Stand-in for Minecraft: turns its mob toward the point it was told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class LookControl {
    private final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float yawSpeed, float pitchSpeed) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yawSpeed, pitchSpeed);
    }

    public void setLookAt(double x, double y, double z, float yawSpeed, float pitchSpeed) {
        wanted = new Vec3(x, y, z);
    }

    public void tick() {
        if (wanted != null) {
            mob.lookAt(wanted);
        }
    }
}
