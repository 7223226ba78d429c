// Stand-in for Minecraft: the ocelot.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class Ocelot extends Animal {
    public Ocelot(EntityType<? extends Ocelot> type, Level level) {
        super(type, level);
    }
}
