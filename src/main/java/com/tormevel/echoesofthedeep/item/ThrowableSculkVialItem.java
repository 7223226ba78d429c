package com.tormevel.echoesofthedeep.item;

import com.tormevel.echoesofthedeep.entity.ThrownSculkVial;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * A brewed vial that is thrown like a splash potion. Its purity lives in the stack's custom data
 * tag.
 */
public final class ThrowableSculkVialItem extends Item {
    private static final String PURITY_KEY = "SculkPurity";

    private final boolean purified;

    public ThrowableSculkVialItem(Properties properties, boolean purified) {
        super(properties);
        this.purified = purified;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SPLASH_POTION_THROW, SoundSource.PLAYERS, 0.5F, 0.4F);

        // The projectile carries a copy of the stack, so its purity travels with it.
        if (!level.isClientSide()) {
            ThrownSculkVial vial = new ThrownSculkVial(level, player);
            vial.setItem(stack);
            vial.shootFromRotation(player, player.getXRot(), player.getYRot(), -20.0F, 0.5F, 1.0F);
            level.addFreshEntity(vial);
        }

        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    public static void setPurity(ItemStack stack, int purity) {
        CompoundTag tag = copyTag(stack);
        tag.putInt(PURITY_KEY, purity);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * A vial that was never brewed, such as one from the creative tab, has no stored purity and
     * reads as its kind: 100 for the purified vial, 0 for the impure one.
     */
    public static int getPurity(ItemStack stack) {
        CompoundTag tag = copyTag(stack);
        if (tag.contains(PURITY_KEY)) {
            return tag.getInt(PURITY_KEY);
        }
        return stack.getItem() instanceof ThrowableSculkVialItem vial && vial.purified ? 100 : 0;
    }

    private static CompoundTag copyTag(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        return customData == null ? new CompoundTag() : customData.copyTag();
    }
}
