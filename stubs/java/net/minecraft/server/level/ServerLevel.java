// Stand-in for Minecraft: the server's level, which ticks its entities and posts the level tick event.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server, long seed) {
        super(new Storage(server), false, RandomSource.create(seed));
    }

    /**
     * The client's view shares this level's blocks and entities.
     */
    public Storage storage() {
        return storage;
    }

    @Override
    public List<ServerPlayer> players() {
        return entitiesOf(ServerPlayer.class, player -> true);
    }

    public Entity getEntity(UUID id) {
        for (Entity entity : getAllEntities()) {
            if (entity.getUUID().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Records the call and returns count, where Minecraft sends to nearby players and returns
        // how many received it.
        record("particle", particle.toString(), new Vec3(x, y, z), String.valueOf(count));
        return count;
    }

    public void tick() {
        advanceTime();
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        // Only the Post event fires here, where NeoForge also posts LevelTickEvent.Pre before the
        // level ticks.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
