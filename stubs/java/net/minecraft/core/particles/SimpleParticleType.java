// Stand-in for Minecraft: a particle without options, named by id.
package net.minecraft.core.particles;

public record SimpleParticleType(String id) implements ParticleOptions {
    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
