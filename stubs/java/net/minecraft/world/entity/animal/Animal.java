// Stand-in for Minecraft: a passive animal.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class Animal extends Mob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
        // Fixed at 1; Minecraft awards 1 to 3.
        xpReward = 1;
    }

    @Override
    public float getMaxHealth() {
        return 10.0F;
    }
}
