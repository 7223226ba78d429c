// Stand-in for Minecraft: an entity with health, effects, equipment, gravity and the damage events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    protected float lastHurt;
    public int swingTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public abstract float getMaxHealth();

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    /**
     * The amount left after the incoming-damage handlers is taken from health; reaching zero posts
     * the death event. A landed hit starts a 20-tick cooldown: while more than 10 ticks of it are
     * left, only a larger hit lands, and only by what it exceeds the last one.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level.isClientSide || !isAlive()) {
            return false;
        }
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled() || event.getAmount() <= 0.0F) {
            return false;
        }
        float dealt = event.getAmount();
        if (invulnerableTime > 10) {
            if (dealt <= lastHurt) {
                return false;
            }
            dealt -= lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = event.getAmount();
        // No armor, resistance or knockback is applied here, unlike Minecraft.
        setHealth(health - dealt);
        level.record("hurt", getType().toString(), position(), source.getMsgId() + " " + dealt + " -> health " + health);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        // Only marks the death here; no loot drops and the entity is never removed, unlike
        // Minecraft.
        dead = true;
        level.record("death", getType().toString(), position(), source.getMsgId());
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) {
            return false;
        }
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        return damage > 0 && hurt(source, damage);
    }

    public int getExperienceReward(ServerLevel level, Entity killer) {
        return 0;
    }

    public boolean addEffect(MobEffectInstance instance) {
        MobEffectInstance current = effects.get(instance.getEffect());
        // A stronger or longer instance replaces the old one outright here; Minecraft updates the
        // existing instance and posts effect events.
        if (current != null && current.getAmplifier() >= instance.getAmplifier() && current.getDuration() >= instance.getDuration()) {
            return false;
        }
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        swingTime = 6;
    }

    /**
     * True when nothing with a collision shape lies between the two eyes.
     */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level) {
            return false;
        }
        // No 128-block range limit here, unlike Minecraft's line-of-sight check.
        ClipContext context = new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this);
        return level.clip(context).getType() == HitResult.Type.MISS;
    }

    @Override
    public void tick() {
        super.tick();
        if (swingTime > 0) {
            swingTime--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        for (Iterator<MobEffectInstance> iterator = effects.values().iterator(); iterator.hasNext(); ) {
            if (!iterator.next().tick()) {
                iterator.remove();
            }
        }
        aiStep();
    }

    /**
     * Moves by the current motion, then applies gravity and ground or air friction.
     */
    protected void aiStep() {
        move(MoverType.SELF, getDeltaMovement());
        float friction = onGround() ? level.getBlockState(getOnPos()).getBlock().getFriction() * 0.91F : 0.91F;
        double gravity = isNoGravity() ? 0.0D : 0.08D;
        setDeltaMovement(getDeltaMovement().x * friction, (getDeltaMovement().y - gravity) * 0.98D, getDeltaMovement().z * friction);
    }
}
