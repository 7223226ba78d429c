// Stand-in for Minecraft: the brewing mixes, here the ones mods add through the builder.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.brewing.IBrewingRecipe;

public final class PotionBrewing {
    private final List<IBrewingRecipe> recipes;

    private PotionBrewing(List<IBrewingRecipe> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    /**
     * The first recipe with an output wins; no recipe gives EMPTY.
     */
    public ItemStack mix(ItemStack ingredient, ItemStack input) {
        for (IBrewingRecipe recipe : recipes) {
            ItemStack output = recipe.getOutput(input, ingredient);
            if (!output.isEmpty()) {
                return output;
            }
        }
        return ItemStack.EMPTY;
    }

    public static final class Builder {
        private final List<IBrewingRecipe> recipes = new ArrayList<>();

        public void addRecipe(IBrewingRecipe recipe) {
            recipes.add(recipe);
        }

        public PotionBrewing build() {
            return new PotionBrewing(recipes);
        }
    }
}
