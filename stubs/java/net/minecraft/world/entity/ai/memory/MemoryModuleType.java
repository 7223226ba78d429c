// Stand-in for Minecraft: the kind of a brain memory and the type of its value.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.LivingEntity;

public final class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>();

    private MemoryModuleType() {
    }
}
