// Stand-in for Minecraft: the integrated server with its registries, recipes, brewing and one level.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;

public final class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final PotionBrewing potionBrewing;
    private ServerLevel overworld;

    public MinecraftServer(RegistryAccess registryAccess, RecipeManager recipeManager, PotionBrewing potionBrewing) {
        this.registryAccess = registryAccess;
        this.recipeManager = recipeManager;
        this.potionBrewing = potionBrewing;
        this.overworld = new ServerLevel(this, 0L);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PotionBrewing potionBrewing() {
        return potionBrewing;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /**
     * Replaces the world with a new empty one, as creating a new world does.
     */
    public ServerLevel createLevel(long seed) {
        overworld = new ServerLevel(this, seed);
        return overworld;
    }

    public void tickServer() {
        overworld.tick();
    }
}
