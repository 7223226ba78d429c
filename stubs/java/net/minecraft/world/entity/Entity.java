// Stand-in for Minecraft: an entity with position, motion, block collision and the hooks blocks get.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Entity {
    private final EntityType<?> type;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Vec3 stuckSpeedMultiplier = Vec3.ZERO;
    private AABB bb;
    private float xRot;
    private float yRot;
    private boolean onGround;
    private boolean removed;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private Pose pose = Pose.STANDING;
    private double walked;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public int invulnerableTime;
    public float fallDistance;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0.0D, 0.0D, 0.0D);
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    /**
     * Only counts ticks here; Minecraft's Entity.tick also runs the base tick, which updates fire,
     * fluids and portals.
     */
    public void tick() {
        tickCount++;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    /**
     * The block the entity stands on.
     */
    public BlockPos getOnPos() {
        return BlockPos.containing(position.x, position.y - 0.2D, position.z);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        double halfWidth = getBbWidth() / 2.0D;
        bb = new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + getBbHeight(), z + halfWidth);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return position.add(0.0D, getEyeHeight(), 0.0D);
    }

    /**
     * Ignores partialTick and gives the current eye position; Minecraft interpolates between the
     * previous and current positions.
     */
    public Vec3 getEyePosition(float partialTick) {
        return getEyePosition();
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /**
     * Turns the entity so that it looks at the point, as the look controls and commands do.
     */
    public void lookAt(Vec3 point) {
        Vec3 eye = getEyePosition();
        double dx = point.x - eye.x;
        double dy = point.y - eye.y;
        double dz = point.z - eye.z;
        yRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
    }

    /**
     * Ignores partialTick and uses the current rotations; Minecraft interpolates them from the
     * previous tick.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public void makeStuckInBlock(BlockState state, Vec3 multiplier) {
        fallDistance = 0.0F;
        stuckSpeedMultiplier = multiplier;
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
        // Also switches the pose here; Minecraft's setShiftKeyDown only sets the flag, and players
        // update their pose separately.
        pose = shiftKeyDown ? Pose.CROUCHING : Pose.STANDING;
    }

    /**
     * Nothing in the stand-in sprints.
     */
    public boolean isSprinting() {
        return false;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public float getPickRadius() {
        return 0.0F;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Scans the fluid states inside the box on each call, whereas Minecraft reads values its tick
     * updates.
     */
    public boolean isInWaterOrBubble() {
        return fluidAround(false);
    }

    public boolean isInLava() {
        return fluidAround(true);
    }

    private boolean fluidAround(boolean lava) {
        for (BlockPos pos : cellsIn(bb.inflate(-0.001D))) {
            var fluid = level.getBlockState(pos).getFluidState();
            if (!fluid.isEmpty() && fluid.isLava() == lava) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves by the motion as far as block collision shapes allow, then lands, steps and touches
     * blocks as the game does: fallOn on landing, stepOn while on the ground and entityInside for
     * every block the box is in.
     */
    public void move(MoverType type, Vec3 motion) {
        if (stuckSpeedMultiplier.lengthSqr() > 1.0E-7D) {
            motion = motion.multiply(stuckSpeedMultiplier.x, stuckSpeedMultiplier.y, stuckSpeedMultiplier.z);
            stuckSpeedMultiplier = Vec3.ZERO;
            deltaMovement = Vec3.ZERO;
        }
        List<AABB> obstacles = new ArrayList<>();
        CollisionContext context = CollisionContext.of(this);
        for (BlockPos pos : cellsIn(bb.expandTowards(motion.x, motion.y, motion.z))) {
            // Any non-empty collision shape counts as a full block cube here, and nothing steps up
            // onto blocks; Minecraft collides against the shape's actual boxes and lets entities
            // step up.
            if (!level.getBlockState(pos).getCollisionShape(level, pos, context).isEmpty()) {
                obstacles.add(new AABB(pos));
            }
        }
        double[] allowed = {motion.x, motion.y, motion.z};
        AABB moved = bb;
        for (int axis : new int[]{1, 0, 2}) {
            for (AABB obstacle : obstacles) {
                allowed[axis] = obstacle.collide(moved, axis, allowed[axis]);
            }
            moved = moved.move(axis == 0 ? allowed[0] : 0.0D, axis == 1 ? allowed[1] : 0.0D, axis == 2 ? allowed[2] : 0.0D);
        }
        setPos(position.x + allowed[0], position.y + allowed[1], position.z + allowed[2]);
        horizontalCollision = allowed[0] != motion.x || allowed[2] != motion.z;
        verticalCollision = allowed[1] != motion.y;
        onGround = verticalCollision && motion.y < 0.0D;
        deltaMovement = new Vec3(allowed[0] != motion.x ? 0.0D : deltaMovement.x, verticalCollision ? 0.0D : deltaMovement.y,
                allowed[2] != motion.z ? 0.0D : deltaMovement.z);

        BlockPos onPos = getOnPos();
        BlockState below = level.getBlockState(onPos);
        if (onGround) {
            if (fallDistance > 0.0F) {
                below.getBlock().fallOn(level, below, onPos, this, fallDistance);
                level.gameEvent(this, GameEvent.HIT_GROUND, position);
            }
            fallDistance = 0.0F;
            below.getBlock().stepOn(level, onPos, below, this);
            walked += Math.sqrt(allowed[0] * allowed[0] + allowed[2] * allowed[2]);
            if (walked >= 1.0D) {
                walked = 0.0D;
                level.gameEvent(this, GameEvent.STEP, position);
            }
        } else if (allowed[1] < 0.0D) {
            fallDistance -= (float) allowed[1];
        }
        for (BlockPos pos : cellsIn(bb.inflate(-1.0E-5D))) {
            level.getBlockState(pos).entityInside(level, pos, this);
        }
    }

    private static List<BlockPos> cellsIn(AABB box) {
        List<BlockPos> cells = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    cells.add(new BlockPos(x, y, z));
                }
            }
        }
        return cells;
    }

    @Override
    public String toString() {
        return type + position.toString();
    }
}
