/*
 * A pointer item that keeps its dye colour and on/off state in the stack's custom data under
 * COLOR_KEY and ACTIVE_KEY. Using it toggles the pointers in both hands as one: only coloured
 * pointers can turn on, uncoloured ones are forced off, and if neither hand holds a coloured
 * pointer the use fails. The static helpers read and write these tags, and isActivePointer drives
 * the glint and the tooltip. A colour id outside the table's range reads as uncoloured, and
 * setColor always leaves the pointer off.
 */
package com.tormevel.echoesofthedeep.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class LaserPointerItem extends Item {
    private static final String COLOR_KEY = "LaserColor";
    private static final String ACTIVE_KEY = "LaserActive";
    /**
     * getColorId returns this sentinel for a missing or out-of-range colour, and hasColor tests
     * for a value of at least 0.
     */
    private static final int UNCOLORED_ID = -1;
    /**
     * Indexed by DyeColor id, so the order must follow the dye ids; its 16 entries make 0 to 15
     * the only valid colour ids.
     */
    private static final int[] RGB_BY_DYE_ID = new int[] {
            0xF9FFFE, // white
            0xF9801D, // orange
            0xC74EBD, // magenta
            0x3AB3DA, // light blue
            0xFED83D, // yellow
            0x80C71F, // lime
            0xF38BAA, // pink
            0x474F52, // gray
            0x9D9D97, // light gray
            0x169C9C, // cyan
            0x8932B8, // purple
            0x3C44AA, // blue
            0x835432, // brown
            0x5E7C16, // green
            0xB02E26, // red
            0x1D1D21  // black
    };

    public LaserPointerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack heldStack = player.getItemInHand(usedHand);
        ItemStack mainHandStack = player.getMainHandItem();
        ItemStack offHandStack = player.getOffhandItem();
        // A hand holding anything other than a pointer counts as uncoloured.
        boolean mainColored = mainHandStack.getItem() instanceof LaserPointerItem && hasColor(mainHandStack);
        boolean offColored = offHandStack.getItem() instanceof LaserPointerItem && hasColor(offHandStack);

        if (!mainColored && !offColored) {
            if (!level.isClientSide()) {
                // setActive ignores stacks that are not pointers, so both held stacks can be
                // passed whatever they are.
                setActive(mainHandStack, false);
                setActive(offHandStack, false);
                player.displayClientMessage(Component.translatable("message.echoes_of_the_deep.laser_pointer.needs_color"), true);
                level.playSound(null, player.blockPosition(), SoundEvents.DISPENSER_FAIL, SoundSource.PLAYERS, 0.65F, 1.25F);
            }
            // Fails on both sides, but only the server shows the message and plays the sound.
            return InteractionResultHolder.fail(heldStack);
        }

        // && binds tighter than ||, so the new state is on when any coloured pointer is currently
        // off. For example, main on and off-hand off gives true, so both turn on; both on gives
        // false, so both turn off.
        boolean newState = mainColored && !isActive(mainHandStack) || offColored && !isActive(offHandStack);

        // The client works out the same state but writes no tags; the server's write is the one
        // that sticks.
        if (!level.isClientSide()) {
            if (mainColored) {
                setActive(mainHandStack, newState);
            } else {
                setActive(mainHandStack, false);
            }

            if (offColored) {
                setActive(offHandStack, newState);
            } else {
                setActive(offHandStack, false);
            }

            level.playSound(null, player.blockPosition(), SoundEvents.LEVER_CLICK, SoundSource.PLAYERS, 0.55F, newState ? 0.78F : 0.58F);
            // A 5 tick cooldown on the item keeps a held use button from toggling it every tick.
            player.getCooldowns().addCooldown(this, 5);
        }

        return InteractionResultHolder.sidedSuccess(heldStack, level.isClientSide());
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The glint shows while the pointer is coloured and switched on.
        return isActivePointer(stack) || super.isFoil(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // An uncoloured pointer gets two lines instead: one saying it has no colour and one saying
        // it needs one.
        if (hasColor(stack)) {
            DyeColor color = getColor(stack);
            int rgb = getRgb(stack);
            // The dye's translation key is built from its name, and the text is tinted with the
            // same RGB as the beam.
            Component colorName = Component.translatable("color.minecraft." + color.getName())
                    .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb)));
            tooltipComponents.add(Component.translatable("tooltip.echoes_of_the_deep.laser_pointer.color", colorName));
        } else {
            tooltipComponents.add(Component.translatable("tooltip.echoes_of_the_deep.laser_pointer.uncolored")
                    .withStyle(ChatFormatting.AQUA));
            tooltipComponents.add(Component.translatable("tooltip.echoes_of_the_deep.laser_pointer.requires_color")
                    .withStyle(ChatFormatting.RED));
        }
        // Uses isActivePointer, so an uncoloured stack reads as off even if its active flag is
        // set.
        tooltipComponents.add(Component.translatable(isActivePointer(stack)
                        ? "tooltip.echoes_of_the_deep.laser_pointer.on"
                        : "tooltip.echoes_of_the_deep.laser_pointer.off")
                .withStyle(isActivePointer(stack) ? ChatFormatting.GREEN : ChatFormatting.RED));
        tooltipComponents.add(Component.translatable("tooltip.echoes_of_the_deep.laser_pointer.recolor_crafting")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltipComponents.add(Component.translatable("tooltip.echoes_of_the_deep.laser_pointer.toggle")
                .withStyle(ChatFormatting.GRAY));
    }

    public static boolean isActivePointer(ItemStack stack) {
        return stack.getItem() instanceof LaserPointerItem && hasColor(stack) && isActive(stack);
    }

    public static boolean hasColor(ItemStack stack) {
        return getColorId(stack) >= 0;
    }

    public static int getColorId(ItemStack stack) {
        // A stack with no custom data has never been coloured.
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return UNCOLORED_ID;
        }
        CompoundTag tag = customData.copyTag();
        if (!tag.contains(COLOR_KEY)) {
            return UNCOLORED_ID;
        }
        int colorId = tag.getInt(COLOR_KEY);
        // Ids outside 0 to 15, such as 16 or -3, become -1, so bad data reads as uncoloured and
        // never indexes past the table.
        return colorId >= 0 && colorId < RGB_BY_DYE_ID.length ? colorId : UNCOLORED_ID;
    }

    public static DyeColor getColor(ItemStack stack) {
        int colorId = getColorId(stack);
        // An uncoloured stack reports WHITE, so callers should check hasColor first, as the
        // tooltip does.
        return colorId < 0 ? DyeColor.WHITE : DyeColor.byId(colorId);
    }

    public static int getRgb(ItemStack stack) {
        int colorId = getColorId(stack);
        if (colorId < 0) {
            // A fixed RGB used for uncoloured pointers, which have no table entry.
            return 0xBFEFFF;
        }
        return RGB_BY_DYE_ID[colorId];
    }

    /**
     * Active means a valid colour plus a true flag; getBoolean gives false when the key is
     * missing.
     */
    public static boolean isActive(ItemStack stack) {
        if (!hasColor(stack)) {
            return false;
        }
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return false;
        }
        CompoundTag tag = customData.copyTag();
        return tag.getBoolean(ACTIVE_KEY);
    }

    public static void setActive(ItemStack stack, boolean active) {
        if (!(stack.getItem() instanceof LaserPointerItem)) {
            return;
        }
        CompoundTag tag = getOrCreateTag(stack);
        // Stores false for an uncoloured pointer even when asked to turn it on, so the flag can't
        // be true without a colour.
        tag.putBoolean(ACTIVE_KEY, active && hasColor(stack));
        // The tag is a copy, so the edits only reach the stack once a new CustomData is set back
        // onto it.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Has no item-type check, so it writes onto any stack passed in, and it resets the active flag
     * so a recoloured pointer starts off.
     */
    public static void setColor(ItemStack stack, DyeColor color) {
        CompoundTag tag = getOrCreateTag(stack);
        tag.putInt(COLOR_KEY, color.getId());
        tag.putBoolean(ACTIVE_KEY, false);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Returns a copy the caller may change; the change only takes effect once it is stored back
     * with stack.set.
     */
    private static CompoundTag getOrCreateTag(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        return customData == null ? new CompoundTag() : customData.copyTag();
    }

}
