// Stand-in for Minecraft: an experience orb with its value.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        this.value = value;
        setPos(x, y, z);
    }

    /**
     * One orb holds the whole amount; Minecraft splits it across several.
     */
    public static void award(ServerLevel level, Vec3 position, int amount) {
        if (amount > 0) {
            level.addFreshEntity(new ExperienceOrb(level, position.x, position.y, position.z, amount));
        }
    }

    public int getValue() {
        return value;
    }
}
