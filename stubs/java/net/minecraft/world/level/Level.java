// Stand-in for Minecraft: a world of block states by position (stone below y 64, air above) and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    public static final int GROUND_TOP = 64;
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    public static final ResourceKey<Biome> PLAINS = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains"));
    /**
     * Where recorded events are printed as they happen; null prints nothing.
     */
    public static Consumer<Recorded> echo;
    public final boolean isClientSide;
    public final RandomSource random;
    protected final Storage storage;

    protected Level(Storage storage, boolean clientSide, RandomSource random) {
        this.storage = storage;
        this.isClientSide = clientSide;
        this.random = random;
    }

    public abstract List<? extends Player> players();

    public boolean isClientSide() {
        return isClientSide;
    }

    public RegistryAccess registryAccess() {
        return storage.server.registryAccess();
    }

    public RecipeManager getRecipeManager() {
        return storage.server.getRecipeManager();
    }

    public PotionBrewing potionBrewing() {
        return storage.server.potionBrewing();
    }

    public DamageSources damageSources() {
        return storage.damageSources;
    }

    public GameRules getGameRules() {
        return storage.gameRules;
    }

    public long getGameTime() {
        return storage.gameTime;
    }

    protected void advanceTime() {
        storage.gameTime++;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = storage.blocks.get(pos);
        if (state != null) {
            return state;
        }
        // Unset positions read as stone from y -64 to 63 and air elsewhere, not from chunk data as
        // in Minecraft.
        return pos.getY() < GROUND_TOP && pos.getY() >= MIN_Y ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        // Flags are ignored, so no neighbour updates or client sync happen as they would in
        // Minecraft.
        storage.blocks.put(pos, state);
        storage.blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            blockEntity.setLevel(this);
            storage.blockEntities.put(pos, blockEntity);
        }
        record("block", state.toString(), Vec3.atCenterOf(pos), "was " + old);
        return true;
    }

    /**
     * Drops come from loot tables, which the stand-in does not have, so nothing drops.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        if (getBlockState(pos).isAir()) {
            return false;
        }
        // Always leaves air and sends no break effect or game event; Minecraft leaves the block's
        // fluid and sends both.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return storage.blockEntities.get(pos);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Biomes are kept per x,z column, ignoring y, and default to plains; Minecraft stores them
        // in three-dimensional cells.
        return new Holder.Reference<>(storage.biomes.getOrDefault(column(pos.getX(), pos.getZ()), PLAINS), new Biome());
    }

    public void setBiome(BlockPos pos, ResourceKey<Biome> biome) {
        storage.biomes.put(column(pos.getX(), pos.getZ()), biome);
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /**
     * One above the highest block that is not air in the column.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored: every type counts any block but air, unlike Minecraft's
        // MOTION_BLOCKING and others.
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public boolean addFreshEntity(Entity entity) {
        // Always succeeds, even for an entity already added; Minecraft's server level refuses an
        // entity whose UUID is already present.
        storage.entities.add(entity);
        record("spawn", entity.getType().toString(), entity.position(), "");
        return true;
    }

    public void removeEntity(Entity entity) {
        storage.entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(storage.entities);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : storage.entities) {
            if (entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return entitiesOf(type, entity -> entity.getBoundingBox().intersects(box) && predicate.test(entity));
    }

    /**
     * Every entity of the class, wherever it is, that passes the predicate.
     */
    protected <T extends Entity> List<T> entitiesOf(Class<T> type, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : storage.entities) {
            if (type.isInstance(entity) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /**
     * Steps through the block cells along the segment and stops at the first one with a
     * collision shape; a start inside such a cell hits at the start.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] cell = {(int) Math.floor(from.x), (int) Math.floor(from.y), (int) Math.floor(from.z)};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] across = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            step[axis] = delta[axis] > 0 ? 1 : delta[axis] < 0 ? -1 : 0;
            across[axis] = step[axis] == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta[axis]);
            double edge = step[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            next[axis] = step[axis] == 0 ? Double.MAX_VALUE : edge * across[axis];
        }
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!getBlockState(pos).getCollisionShape(this, pos, context.getCollisionContext()).isEmpty()) {
                // The hit point lies on the full block cube, not on the block's collision shape
                // that Minecraft clips against.
                return new BlockHitResult(new AABB(pos).clip(from, to).orElse(from), pos, false);
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (next[axis] > 1.0D) {
                return BlockHitResult.miss(to, BlockPos.containing(to));
            }
            cell[axis] += step[axis];
            next[axis] += across[axis];
        }
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only records the sound and ignores except, which Minecraft leaves out of the players it
        // sends the sound to.
        record("sound", sound.getLocation().toString(), new Vec3(x, y, z), source + " " + volume + " " + pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Records on either side, while Minecraft's Level does nothing here and only the client
        // level draws particles.
        record("particle", particle.toString(), new Vec3(x, y, z), "1");
    }

    /**
     * Vibration listeners of block entities hear the event on the server.
     */
    public void gameEvent(Entity source, Holder<GameEvent> event, Vec3 position) {
        if (!(this instanceof ServerLevel serverLevel)) {
            return;
        }
        // Every vibration block entity hears the event at any distance; Minecraft reaches only
        // listeners in range, entity listeners included.
        for (BlockEntity blockEntity : List.copyOf(storage.blockEntities.values())) {
            if (blockEntity instanceof VibrationSystem system) {
                system.getListener().handleGameEvent(serverLevel, event, GameEvent.Context.of(source), position);
            }
        }
    }

    public void record(String kind, String what, Vec3 position, String detail) {
        Recorded recorded = new Recorded(storage.gameTime, kind, what, position, detail);
        storage.log.add(recorded);
        if (echo != null) {
            echo.accept(recorded);
        }
    }

    public List<Recorded> log() {
        return storage.log;
    }

    public record Recorded(long tick, String kind, String what, Vec3 position, String detail) {
        @Override
        public String toString() {
            return "[tick " + tick + "] " + kind + " " + what + " at " + position + (detail.isEmpty() ? "" : " (" + detail + ")");
        }
    }

    /**
     * What the server level and the client's view of it share.
     */
    protected static final class Storage {
        final MinecraftServer server;
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();
        final GameRules gameRules = new GameRules();
        final DamageSources damageSources = new DamageSources();
        final List<Recorded> log = new ArrayList<>();
        long gameTime;

        public Storage(MinecraftServer server) {
            this.server = server;
        }
    }
}
