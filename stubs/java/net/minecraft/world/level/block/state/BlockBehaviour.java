// Stand-in for Minecraft: the overridable behaviour and properties every block shares.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final float friction;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.friction = properties.friction;
    }

    public float getFriction() {
        return friction;
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A colliding block always gives the full cube in this stub, whereas Minecraft gives the
        // block's own shape from its state.
        return properties.hasCollision ? Shapes.block() : Shapes.empty();
    }

    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getCollisionShape(state, level, pos, context);
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    public static final class Properties {
        boolean hasCollision = true;
        boolean isAir;
        boolean canOcclude = true;
        FluidState fluid = FluidState.EMPTY;
        float friction = 0.6F;

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties source = block.properties;
            Properties copy = new Properties();
            copy.hasCollision = source.hasCollision;
            copy.isAir = source.isAir;
            copy.canOcclude = source.canOcclude;
            copy.fluid = source.fluid;
            copy.friction = source.friction;
            return copy;
        }

        public Properties noCollission() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        /**
         * Also removes collision and occlusion here, where Minecraft's air() only marks the block
         * as air.
         */
        public Properties air() {
            isAir = true;
            return noCollission();
        }

        public Properties liquid(FluidState fluidState) {
            fluid = fluidState;
            return noCollission();
        }
    }
}
