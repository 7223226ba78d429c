// Stand-in for Minecraft: a crafting recipe whose matching is code, not a pattern.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    /**
     * The category only sorts the recipe book, which the stand-in does not have.
     */
    protected CustomRecipe(CraftingBookCategory category) {
    }
}
