// Stand-in for Minecraft: a brewing stand's three bottle slots and its ingredient slot.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;

public final class BrewingStandBlockEntity {
    private static final int INGREDIENT_SLOT = 3;

    private BrewingStandBlockEntity() {
    }

    /**
     * Brews once: every bottle slot that the ingredient mixes with is replaced, then one
     * ingredient is used up. Slots 0 to 2 are bottles and slot 3 the ingredient.
     */
    public static void doBrew(Level level, BlockPos pos, List<ItemStack> items) {
        PotionBrewing brewing = level.potionBrewing();
        ItemStack ingredient = items.get(INGREDIENT_SLOT);
        boolean brewed = false;
        for (int slot = 0; slot < INGREDIENT_SLOT; slot++) {
            ItemStack output = brewing.mix(ingredient, items.get(slot));
            if (!output.isEmpty()) {
                items.set(slot, output);
                brewed = true;
            }
        }
        if (brewed) {
            ingredient.shrink(1);
        }
    }
}
