// Stand-in for Minecraft: a mob with a target, a navigation and a look control.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    protected float getAttackDamage() {
        // Fixed here; Minecraft reads the attack damage attribute.
        return 2.0F;
    }

    public boolean doHurtTarget(Entity target) {
        return target.hurt(damageSources().mobAttack(this), getAttackDamage());
    }

    @Override
    public int getExperienceReward(ServerLevel level, Entity killer) {
        return xpReward;
    }

    @Override
    protected void aiStep() {
        if (!level.isClientSide) {
            navigation.tick();
            lookControl.tick();
            customServerAiStep();
        }
        super.aiStep();
    }

    protected void customServerAiStep() {
    }
}
