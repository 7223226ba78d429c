/*
 * Turns a grid holding exactly one laser pointer and one dye, in any slots, into a single copy of
 * that pointer recoloured by the dye. matches and assemble run the same scan, so for a given grid
 * a match always assembles to a non-empty stack and a refused grid gives EMPTY in both places.
 */
package com.tormevel.echoesofthedeep.item;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * One laser pointer and one dye, anywhere in the grid, give that pointer in the dye's colour. Any
 * other grid gives nothing.
 */
public final class LaserPointerColoringRecipe extends CustomRecipe {
    public LaserPointerColoringRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return !colored(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return colored(input);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // A one-slot grid can never hold both a pointer and a dye, so 1x1 is refused, while 2x1,
        // 1x2 and anything larger are allowed.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return EchoesOfTheDeep.LASER_POINTER_COLORING.get();
    }

    private static ItemStack colored(CraftingInput input) {
        ItemStack pointer = ItemStack.EMPTY;
        DyeItem dye = null;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            // Only the first pointer is taken. A second pointer fails this test, is not a dye, and
            // falls to the else, which refuses the whole grid. A second dye is refused the same
            // way through the dye == null check.
            if (stack.getItem() instanceof LaserPointerItem && pointer.isEmpty()) {
                pointer = stack;
            } else if (stack.getItem() instanceof DyeItem dyeItem && dye == null) {
                dye = dyeItem;
            } else {
                return ItemStack.EMPTY;
            }
        }
        if (pointer.isEmpty() || dye == null) {
            return ItemStack.EMPTY;
        }

        // setColor also switches the copy off, so a recoloured pointer starts inactive.
        ItemStack result = pointer.copyWithCount(1);
        LaserPointerItem.setColor(result, dye.getDyeColor());
        return result;
    }
}
