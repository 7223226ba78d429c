// Stand-in for Minecraft: a player with inventory, cooldowns, experience, messages and the attack and interact actions.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Minecraft gives no experience when keepInventory is on or the player is a spectator; this stub's
 * getExperienceReward ignores both.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public int experienceLevel;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    @Override
    public float getMaxHealth() {
        return 20.0F;
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    public abstract boolean isCreative();

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        level.record("message", message.getKey(), position(), message.getString());
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        ItemEntity item = new ItemEntity(level, getX(), getEyeY() - 0.3D, getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    @Override
    public int getExperienceReward(ServerLevel level, Entity killer) {
        return Math.min(experienceLevel * 7, 100);
    }

    /**
     * Hits for 1 plus the main-hand item's attack damage modifiers.
     */
    public void attack(Entity target) {
        // Unlike Minecraft's attack, no attack-cooldown scaling, critical hits, enchantment damage
        // or knockback apply here.
        ItemAttributeModifiers modifiers = getMainHandItem().get(DataComponents.ATTRIBUTE_MODIFIERS);
        float damage = 1.0F + (modifiers == null ? 0.0F : (float) modifiers.attackDamage());
        target.hurt(damageSources().playerAttack(this), damage);
    }

    /**
     * Uses the held item on a living entity, as a right click on it does.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // Minecraft first lets the entity handle the click itself; this stub skips that step and
        // passes any non-living entity.
        if (!(entity instanceof LivingEntity living)) {
            return InteractionResult.PASS;
        }
        ItemStack stack = getItemInHand(hand);
        InteractionResult result = stack.interactLivingEntity(this, living, hand);
        if (stack.isEmpty()) {
            setItemInHand(hand, ItemStack.EMPTY);
        }
        return result;
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
