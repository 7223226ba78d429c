// Stand-in for Minecraft: the particles the mod spawns.
package net.minecraft.core.particles;

/**
 * Only four particle types, unlike Minecraft's full set.
 */
public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType DAMAGE_INDICATOR = new SimpleParticleType("damage_indicator");
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType SCULK_SOUL = new SimpleParticleType("sculk_soul");

    private ParticleTypes() {
    }
}
