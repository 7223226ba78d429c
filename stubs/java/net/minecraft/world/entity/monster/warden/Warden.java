// Stand-in for Minecraft: the warden, with its anger, its melee hit and its sonic boom behaviour.
// Its attack target is the brain's memory, not the mob's own target field.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.warden.SonicBoom;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.level.Level;

public final class Warden extends Mob {
    private final SonicBoom sonicBoom = new SonicBoom();
    private final Brain<Warden> brain = new Brain<>();
    private int anger;

    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
        xpReward = 5;
    }

    @Override
    public float getMaxHealth() {
        return 500.0F;
    }

    @Override
    protected float getAttackDamage() {
        return 30.0F;
    }

    public AngerLevel getAngerLevel() {
        return AngerLevel.byAnger(anger);
    }

    /**
     * Raises anger; once angry, the entity becomes the attack target.
     */
    public void increaseAngerAt(Entity entity, int offset, boolean playListeningSound) {
        anger = Math.min(150, anger + offset);
        if (getAngerLevel() == AngerLevel.ANGRY && entity instanceof LivingEntity living) {
            brain.setMemory(MemoryModuleType.ATTACK_TARGET, living);
        }
    }

    public Brain<Warden> getBrain() {
        return brain;
    }

    @Override
    public LivingEntity getTarget() {
        return brain.getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
    }

    public SonicBoom getSonicBoom() {
        return sonicBoom;
    }

    @Override
    protected void customServerAiStep() {
        if (level instanceof ServerLevel serverLevel) {
            sonicBoom.tryStart(serverLevel, this, serverLevel.getGameTime());
        }
    }
}
