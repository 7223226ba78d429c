// Stand-in for Minecraft: the vanilla blocks the mod and the flat world name.
package net.minecraft.world.level.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SculkSensorBlockEntity;
import net.minecraft.world.level.block.entity.SculkShriekerBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block WATER = register("water", new Block(Properties.of().liquid(FluidState.WATER)));
    public static final Block LAVA = register("lava", new Block(Properties.of().liquid(FluidState.LAVA)));
    public static final Block SCULK = register("sculk", new Block(Properties.of()));
    public static final Block SCULK_VEIN = register("sculk_vein", new Block(Properties.of().noCollission()));
    public static final Block SCULK_CATALYST = register("sculk_catalyst", new Block(Properties.of()));
    public static final Block SCULK_SENSOR = register("sculk_sensor", new WithEntity(SculkSensorBlockEntity::new));
    public static final Block SCULK_SHRIEKER = register("sculk_shrieker", new WithEntity(SculkShriekerBlockEntity::new));
    /**
     * Powder snow never collides here; in Minecraft it catches falling entities and holds up an
     * entity wearing leather boots.
     */
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().noCollission()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of()));
    public static final Block BARRIER = register("barrier", new Block(Properties.of()));
    /**
     * These are plain blocks here, so getBlockEntity gives null for them, though in Minecraft
     * command, structure and jigsaw blocks, end portal and gateway, moving piston, spawners,
     * vault, chests, barrel, decorated pot and shulker box all carry block entities.
     */
    public static final Block COMMAND_BLOCK = register("command_block", new Block(Properties.of()));
    public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block", new Block(Properties.of()));
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block", new Block(Properties.of()));
    public static final Block STRUCTURE_BLOCK = register("structure_block", new Block(Properties.of()));
    public static final Block JIGSAW = register("jigsaw", new Block(Properties.of()));
    public static final Block END_PORTAL = register("end_portal", new Block(Properties.of().noCollission()));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(Properties.of()));
    public static final Block END_GATEWAY = register("end_gateway", new Block(Properties.of().noCollission()));
    public static final Block NETHER_PORTAL = register("nether_portal", new Block(Properties.of().noCollission()));
    public static final Block MOVING_PISTON = register("moving_piston", new Block(Properties.of()));
    public static final Block REINFORCED_DEEPSLATE = register("reinforced_deepslate", new Block(Properties.of()));
    public static final Block LIGHT = register("light", new Block(Properties.of().noCollission()));
    public static final Block SPAWNER = register("spawner", new Block(Properties.of()));
    public static final Block TRIAL_SPAWNER = register("trial_spawner", new Block(Properties.of()));
    public static final Block VAULT = register("vault", new Block(Properties.of()));
    public static final Block CHEST = register("chest", new Block(Properties.of()));
    public static final Block TRAPPED_CHEST = register("trapped_chest", new Block(Properties.of()));
    public static final Block BARREL = register("barrel", new Block(Properties.of()));
    public static final Block ENDER_CHEST = register("ender_chest", new Block(Properties.of()));
    public static final Block DECORATED_POT = register("decorated_pot", new Block(Properties.of()));
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock(Properties.of()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }

    private static final class WithEntity extends Block implements EntityBlock {
        private final BiFunction<BlockPos, BlockState, BlockEntity> factory;

        private WithEntity(BiFunction<BlockPos, BlockState, BlockEntity> factory) {
            super(Properties.of());
            this.factory = factory;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return factory.apply(pos, state);
        }
    }
}
