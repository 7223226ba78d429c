package com.tormevel.echoesofthedeep.item;

import com.tormevel.echoesofthedeep.weapon.EchoGlaiveEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * A tiered melee weapon. Using it raises the parry window that EchoGlaiveEvents resolves against
 * the next hit.
 */
public final class EchoGlaiveItem extends SwordItem {
    private static final int ATTACK_DAMAGE = 3;
    private static final float ATTACK_SPEED = -2.4F;

    public EchoGlaiveItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    /**
     * The tier's damage bonus is added to the glaive's own, as for a sword.
     */
    public static ItemAttributeModifiers createAttributes(Tier tier) {
        return SwordItem.createAttributes(tier, ATTACK_DAMAGE, ATTACK_SPEED);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A parry only counts with the glaive in the main hand, so the off hand does nothing.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.pass(stack);
        }
        // Stunned attackers deal no damage, and a stunned player cannot raise a parry either.
        if (EchoGlaiveEvents.isStunned(player)) {
            return InteractionResultHolder.fail(stack);
        }

        // The window is counted down by the server tick, so it is only opened on the server.
        if (level instanceof ServerLevel serverLevel) {
            EchoGlaiveEvents.startParry(player);
            EchoGlaiveEvents.playParryStartFeedback(serverLevel, player);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
