package com.tormevel.echoesofthedeep;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.fml.loading.FMLLoader;

/**
 * The player's part of the start command (--run): crafts and switches on a red laser pointer,
 * breaks sculk sand and throws an impure vial, through the game's own calls. On the client the
 * pointer's beam is drawn every frame after.
 */
public final class StartScript {
    private StartScript() {
    }

    public static void main(String[] args) {
        ServerLevel level = FMLLoader.server().overworld();
        ServerPlayer player = level.players().get(0);

        CraftingInput grid = CraftingInput.of(2, 1, List.of(new ItemStack(EchoesOfTheDeep.LASER_POINTER.get()), new ItemStack(DyeItem.byColor(DyeColor.RED))));
        ItemStack pointer = level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, level).orElseThrow().value().assemble(grid, level.registryAccess());
        player.setItemInHand(InteractionHand.MAIN_HAND, pointer);
        player.gameMode.useItem(player, level, pointer, InteractionHand.MAIN_HAND);
        System.out.println("pointer in hand: " + player.getMainHandItem());
        // The pointer stays on in the off hand while the main hand throws.
        player.setItemInHand(InteractionHand.OFF_HAND, pointer);

        BlockPos sand = new BlockPos(2, 63, 0);
        level.setBlock(sand, EchoesOfTheDeep.SCULK_SAND.get().defaultBlockState(), 3);
        player.gameMode.destroyBlock(sand);

        ItemStack vial = new ItemStack(EchoesOfTheDeep.IMPURE_SCULK_VIAL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, vial);
        player.setXRot(60.0F);
        player.gameMode.useItem(player, level, vial, InteractionHand.MAIN_HAND);
    }
}
