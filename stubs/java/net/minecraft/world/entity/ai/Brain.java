// Stand-in for Minecraft: a mob's brain, holding the memories its behaviours act on.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public final class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        // Reads any type; Minecraft's Brain throws for a memory type not registered.
        return Optional.ofNullable((U) memories.get(type));
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        memories.put(type, value);
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        memories.remove(type);
    }
}
