// Stand-in for Minecraft: the segment and shape kind of a block ray trace.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public final class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final CollisionContext collisionContext;

    /**
     * Block and fluid modes are ignored here; Minecraft uses them to choose the traced shapes.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.collisionContext = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public CollisionContext getCollisionContext() {
        return collisionContext;
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE
    }
}
