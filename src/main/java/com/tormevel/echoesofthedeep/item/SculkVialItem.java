/*
 * A glass vial at a fixed sculk percentage. Using it on a warden at or below 15% of its max health
 * swaps one vial for the next stage, 0 to 25, 50, 75 and then 100. The warden's persistent data is
 * then marked, so each warden can be extracted from only once. A 100% vial has no next stage and
 * passes, and the tooltip shows the percentage when it is above zero.
 */
package com.tormevel.echoesofthedeep.item;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class SculkVialItem extends Item {
    /**
     * Once set to true in a warden's persistent data, every later extraction from that warden
     * fails.
     */
    private static final String WARDEN_EXTRACTED_KEY = "EchoesOfTheDeep.SculkVialExtracted";
    /**
     * For example, a warden with 500 max health must be at 75 health or below.
     */
    private static final float EXTRACTION_HEALTH_FRACTION = 0.15F;

    private final int sculkPercent;

    public SculkVialItem(Properties properties, int sculkPercent) {
        super(properties);
        this.sculkPercent = sculkPercent;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof Warden warden)) {
            return InteractionResult.PASS;
        }

        // The client reports success without any checks; the server alone decides what happens and
        // makes the changes.
        if (player.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return InteractionResult.PASS;
        }

        if (warden.getHealth() > warden.getMaxHealth() * EXTRACTION_HEALTH_FRACTION) {
            player.displayClientMessage(Component.translatable("message.echoes_of_the_deep.sculk_vial.warden_too_healthy"), true);
            playFail(serverLevel, player);
            return InteractionResult.FAIL;
        }

        if (warden.getPersistentData().getBoolean(WARDEN_EXTRACTED_KEY)) {
            player.displayClientMessage(Component.translatable("message.echoes_of_the_deep.sculk_vial.warden_already_extracted"), true);
            playFail(serverLevel, player);
            return InteractionResult.FAIL;
        }

        // Checked after the health and already-extracted checks, so a 100% vial can still show
        // those failure messages before it passes.
        ItemStack result = nextVial();
        if (result.isEmpty()) {
            return InteractionResult.PASS;
        }

        // The warden is marked only once a result exists, so a vial that passes leaves the warden
        // free for another extraction.
        warden.getPersistentData().putBoolean(WARDEN_EXTRACTED_KEY, true);
        giveResult(player, hand, stack, result);
        serverLevel.playSound(null, warden.blockPosition(), SoundEvents.BOTTLE_FILL, SoundSource.PLAYERS, 0.90F, 0.65F);
        serverLevel.playSound(null, warden.blockPosition(), SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.HOSTILE, 1.20F, 0.55F);
        // A 10 tick cooldown stops a second extraction right after this one.
        player.getCooldowns().addCooldown(this, 10);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        if (sculkPercent > 0) {
            tooltipComponents.add(Component.translatable("tooltip.echoes_of_the_deep.sculk_vial.sculk", sculkPercent)
                    .withStyle(ChatFormatting.DARK_AQUA));
        }
    }

    private ItemStack nextVial() {
        return switch (sculkPercent) {
            case 0 -> new ItemStack(EchoesOfTheDeep.SCULK_GLASS_VIAL_25.get());
            case 25 -> new ItemStack(EchoesOfTheDeep.SCULK_GLASS_VIAL_50.get());
            case 50 -> new ItemStack(EchoesOfTheDeep.SCULK_GLASS_VIAL_75.get());
            case 75 -> new ItemStack(EchoesOfTheDeep.SCULK_GLASS_VIAL_100.get());
            default -> ItemStack.EMPTY;
        };
    }

    private static void giveResult(Player player, InteractionHand hand, ItemStack original, ItemStack result) {
        // A single vial is swapped in the hand; with a larger stack one vial is removed and the
        // result goes into the inventory, or is dropped if the inventory has no room.
        if (original.getCount() == 1) {
            player.setItemInHand(hand, result);
            return;
        }

        original.shrink(1);
        if (!player.getInventory().add(result)) {
            player.drop(result, false);
        }
    }

    /**
     * Shared failure sound, played at the player rather than at the warden.
     */
    private static void playFail(ServerLevel serverLevel, Player player) {
        serverLevel.playSound(null, player.blockPosition(), SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 0.70F, 0.70F);
    }
}
