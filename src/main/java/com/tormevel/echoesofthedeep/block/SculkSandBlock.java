/*
 * Turns a sculk-like block into a trap for living entities that stand still or sneak on it. Each
 * step adds to a counter in the entity's persistent data, and two string keys hold that state.
 * Once the counter reaches the threshold, the collision shape for that entity becomes empty, so it
 * drops into the block. entityInside then slows it, pulls it down and hurts it now and then. Fast
 * sideways movement without sneaking clears both keys on every path, so walking briskly across
 * never traps anyone.
 */
package com.tormevel.echoesofthedeep.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SculkSandBlock extends Block {
    public static final String TRAP_TICKS = "EchoesOfTheDeep.SculkSandTrapTicks";
    public static final String SINKING_TICKS = "EchoesOfTheDeep.SculkSandSinkingTicks";
    /**
     * Trap counter value at which the block stops holding the entity up.
     */
    private static final int SINK_THRESHOLD_TICKS = 36;
    /**
     * Upper clamp on the trap counter, so a long stay cannot raise it without limit.
     */
    private static final int MAX_TRAP_TICKS = 90;
    /**
     * Compared with squared horizontal speed, so no square root is needed; the square root of this
     * value is about 0.077 blocks per tick.
     */
    private static final double SAFE_MOVE_SPEED_SQUARED = 0.006D;

    public SculkSandBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.SCULK).noOcclusion());
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (entity instanceof LivingEntity living) {
            CompoundTag data = living.getPersistentData();
            boolean safelyMoving = isSafelyMoving(living);
            boolean sneaking = living.isShiftKeyDown();

            if (safelyMoving) {
                clearSculkSandTrap(living);
                super.stepOn(level, pos, state, entity);
                return;
            }

            // A missing key reads as 0, so the first step on fresh sand counts from zero.
            int trapTicks = data.getInt(TRAP_TICKS);
            // Sneaking fills the trap four times as fast. From zero, standing still reaches the
            // threshold of 36 after 36 calls, while sneaking reaches it after 9.
            if (sneaking) {
                trapTicks += 4;
            } else {
                trapTicks += 1;
            }

            trapTicks = Math.max(0, Math.min(MAX_TRAP_TICKS, trapTicks));
            data.putInt(TRAP_TICKS, trapTicks);

            // Arms the sinking flag, which getCollisionShape checks to drop the floor.
            if (trapTicks >= SINK_THRESHOLD_TICKS) {
                data.putInt(SINKING_TICKS, 8);
            }

            super.stepOn(level, pos, state, entity);
        }
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape is worked out per entity. Non-living entities and contexts with no entity
        // always get a solid block.
        if (context instanceof EntityCollisionContext entityContext && entityContext.getEntity() instanceof LivingEntity living) {
            if (isSafelyMoving(living)) {
                clearSculkSandTrap(living);
                return Shapes.block();
            }

            CompoundTag data = living.getPersistentData();
            // An empty shape lets the entity fall into the block, which is what makes entityInside
            // run for it.
            if (data.getInt(SINKING_TICKS) > 0 || data.getInt(TRAP_TICKS) >= SINK_THRESHOLD_TICKS) {
                return Shapes.empty();
            }
        }

        return Shapes.block();
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!(entity instanceof LivingEntity living)) {
            return;
        }

        if (isSafelyMoving(living)) {
            clearSculkSandTrap(living);
            return;
        }

        CompoundTag data = living.getPersistentData();
        // Entities that are inside but not trapped are left alone.
        if (data.getInt(SINKING_TICKS) <= 0 && data.getInt(TRAP_TICKS) < SINK_THRESHOLD_TICKS) {
            return;
        }

        // Refreshed on every tick spent inside, so the floor stays open while the entity is
        // sinking.
        data.putInt(SINKING_TICKS, 8);
        Vec3 motion = entity.getDeltaMovement();
        // Sneaking sinks faster.
        double sinkSpeed = living.isShiftKeyDown() ? -0.12D : -0.055D;
        entity.makeStuckInBlock(state, new Vec3(0.14D, 0.025D, 0.14D));
        // Math.min keeps whichever downward speed is stronger, so a faster fall is not slowed.
        // Horizontal motion is cut to 12%.
        entity.setDeltaMovement(motion.x * 0.12D, Math.min(motion.y, sinkSpeed), motion.z * 0.12D);
        // Clears the built-up fall, so the slow sink does not end in fall damage.
        entity.fallDistance = 0.0F;

        // Damage is applied on the server only, once every 10 ticks of the entity's age, and only
        // after its feet drop below 0.18 above the block's base.
        if (!level.isClientSide && entity.tickCount % 10 == 0 && entity.getY() < pos.getY() + 0.18D) {
            living.hurt(level.damageSources().inWall(), 1.0F);
        }
    }

    @Override
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        // Fall damage landing on this block is scaled to 15%.
        entity.causeFallDamage(fallDistance, 0.15F, level.damageSources().fall());
    }

    // Moving quickly sideways without sneaking keeps the sand solid underfoot.
    public static boolean isSafelyMoving(LivingEntity living) {
        if (living.isShiftKeyDown()) {
            return false;
        }

        Vec3 motion = living.getDeltaMovement();
        double horizontalSpeedSquared = motion.x * motion.x + motion.z * motion.z;
        return horizontalSpeedSquared > SAFE_MOVE_SPEED_SQUARED;
    }

    public static void clearSculkSandTrap(LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        data.remove(TRAP_TICKS);
        data.remove(SINKING_TICKS);
    }
}
