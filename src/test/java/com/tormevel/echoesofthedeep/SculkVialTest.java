/*
 * Checks the sculk vial chain. A glass vial used on a weakened warden moves up one stage, from
 * empty through 25, 50 and 75 to 100, and each warden gives only one fill. Wardens that are too
 * healthy refuse, and a full vial passes. Three full vials brewed with glow lichen become purified
 * or impure throwable vials that carry a purity value. Thrown vials send a warden away or hurt and
 * drain players. Results are read from the InteractionResult, the held stack and the messages and
 * sounds recorded by Game.logged.
 */
package com.tormevel.echoesofthedeep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.tormevel.echoesofthedeep.entity.ThrownSculkVial;
import com.tormevel.echoesofthedeep.item.ThrowableSculkVialItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

import org.junit.jupiter.api.Test;

class SculkVialTest {
    /**
     * Spawns at the given x on y 64, z 0.5, then lowers health so the vial's health limit can be
     * tested.
     */
    private static Warden weakWarden(double x, float health) {
        Warden warden = Game.spawn(EntityType.WARDEN, x, 64.0D, 0.5D);
        warden.setHealth(health);
        return warden;
    }

    /**
     * Puts count vials of the given kind into the main hand, then uses them on the warden.
     */
    private static InteractionResult useOn(ServerPlayer player, Warden warden, Supplier<? extends Item> vial, int count) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(vial.get(), count));
        return player.interactOn(warden, InteractionHand.MAIN_HAND);
    }

    @Test
    void aVialOnAWeakenedWardenFillsToTheNextStageOncePerWarden() {
        ServerPlayer player = Game.newWorld();
        // A warden spawns with 500 health, so 15 % is 75. This is the highest health that still
        // allows a fill.
        Warden warden = weakWarden(3.5D, 75.0F);
        assertEquals(InteractionResult.SUCCESS, useOn(player, warden, EchoesOfTheDeep.EMPTY_GLASS_VIAL, 1));
        assertTrue(player.getMainHandItem().is(EchoesOfTheDeep.SCULK_GLASS_VIAL_25.get()));
        assertEquals(1, Game.logged("sound", "minecraft:item.bottle.fill").size());

        // Same warden, now holding the 25 vial: it fails with the already-extracted message and a
        // dispenser fail sound, and the held vial does not change.
        assertEquals(InteractionResult.FAIL, player.interactOn(warden, InteractionHand.MAIN_HAND));
        assertTrue(player.getMainHandItem().is(EchoesOfTheDeep.SCULK_GLASS_VIAL_25.get()));
        assertEquals(1, Game.logged("message", "message.echoes_of_the_deep.sculk_vial.warden_already_extracted").size());
        assertEquals(1, Game.logged("sound", "minecraft:block.dispenser.fail").size());
    }

    @Test
    void theStagesRunFromEmptyToFullAndAFullVialPasses() {
        ServerPlayer player = Game.newWorld();
        // Each stage needs a new warden because each warden gives only one fill.
        useOn(player, weakWarden(3.5D, 10.0F), EchoesOfTheDeep.SCULK_GLASS_VIAL_25, 1);
        assertTrue(player.getMainHandItem().is(EchoesOfTheDeep.SCULK_GLASS_VIAL_50.get()));
        player.interactOn(weakWarden(3.5D, 10.0F), InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().is(EchoesOfTheDeep.SCULK_GLASS_VIAL_75.get()));
        player.interactOn(weakWarden(3.5D, 10.0F), InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().is(EchoesOfTheDeep.SCULK_GLASS_VIAL_100.get()));
        Warden untouched = weakWarden(3.5D, 10.0F);
        assertEquals(InteractionResult.PASS, player.interactOn(untouched, InteractionHand.MAIN_HAND));
        // The full vial left the warden unmarked, so an empty vial can still draw from it.
        assertEquals(InteractionResult.SUCCESS, useOn(player, untouched, EchoesOfTheDeep.EMPTY_GLASS_VIAL, 1));
    }

    @Test
    void aWardenAboveFifteenPercentHealthIsTooHealthy() {
        ServerPlayer player = Game.newWorld();
        // 76 is just over the 75 limit. The vial stays empty and the too-healthy message is shown
        // once.
        assertEquals(InteractionResult.FAIL, useOn(player, weakWarden(3.5D, 76.0F), EchoesOfTheDeep.EMPTY_GLASS_VIAL, 1));
        assertTrue(player.getMainHandItem().is(EchoesOfTheDeep.EMPTY_GLASS_VIAL.get()));
        assertEquals(1, Game.logged("message", "message.echoes_of_the_deep.sculk_vial.warden_too_healthy").size());
    }

    @Test
    void aStackOfVialsKeepsTheRestAndTheFilledOneGoesToTheInventory() {
        ServerPlayer player = Game.newWorld();
        useOn(player, weakWarden(3.5D, 75.0F), EchoesOfTheDeep.EMPTY_GLASS_VIAL, 3);
        // The filled vial leaves the stack, and the remaining two stay in the hand.
        assertEquals(2, player.getMainHandItem().getCount());
        assertTrue(player.getInventory().items.get(0).is(EchoesOfTheDeep.SCULK_GLASS_VIAL_25.get()));
    }

    @Test
    void glowLichenBrewsFullVialsWithAtMostOnePurifiedABatch() {
        Game.newWorld();
        int purifiedBatches = 0;
        // Purification is random, so 100 batches are run. Overall at least one purified vial must
        // appear, and never more than one in a batch.
        for (int batch = 0; batch < 100; batch++) {
            List<ItemStack> stand = new ArrayList<>(List.of(new ItemStack(EchoesOfTheDeep.SCULK_GLASS_VIAL_100.get()),
                    new ItemStack(EchoesOfTheDeep.SCULK_GLASS_VIAL_100.get()), new ItemStack(EchoesOfTheDeep.SCULK_GLASS_VIAL_100.get()),
                    new ItemStack(Items.GLOW_LICHEN, 2)));
            // Slots 0 to 2 hold the bottles and slot 3 the ingredient. One brew uses one of the
            // two lichen.
            BrewingStandBlockEntity.doBrew(Game.level(), BlockPos.ZERO, stand);
            assertEquals(1, stand.get(3).getCount());
            int purified = 0;
            for (ItemStack output : stand.subList(0, 3)) {
                int purity = ThrowableSculkVialItem.getPurity(output);
                if (output.is(EchoesOfTheDeep.PURIFIED_SCULK_VIAL.get())) {
                    assertEquals(100, purity);
                    purified++;
                } else {
                    // Every vial that is not purified must be impure, with purity from 1 to 99. A
                    // purified vial always carries exactly 100.
                    assertTrue(output.is(EchoesOfTheDeep.IMPURE_SCULK_VIAL.get()) && purity >= 1 && purity <= 99, output.toString());
                }
            }
            assertTrue(purified <= 1);
            purifiedBatches += purified;
        }
        assertTrue(purifiedBatches > 0);
    }

    @Test
    void onlyAFullVialBrews() {
        Game.newWorld();
        List<ItemStack> stand = new ArrayList<>(List.of(new ItemStack(EchoesOfTheDeep.SCULK_GLASS_VIAL_75.get()), ItemStack.EMPTY,
                ItemStack.EMPTY, new ItemStack(Items.GLOW_LICHEN)));
        // A 75 vial does not brew: it stays as it is and the lichen count stays 1.
        BrewingStandBlockEntity.doBrew(Game.level(), BlockPos.ZERO, stand);
        assertTrue(stand.get(0).is(EchoesOfTheDeep.SCULK_GLASS_VIAL_75.get()));
        assertEquals(1, stand.get(3).getCount());
    }

    @Test
    void aThrownPurifiedVialMakesTheWardenDigAwayAndVanish() {
        ServerPlayer player = Game.newWorld();
        // A yaw of -90 faces +x, toward the warden at x 4.5.
        player.setYRot(-90.0F);
        Warden warden = Game.spawn(EntityType.WARDEN, 4.5D, 64.0D, 0.5D);
        // Gives the warden a target so the test can see the hit clear it.
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        ItemStack vial = new ItemStack(EchoesOfTheDeep.PURIFIED_SCULK_VIAL.get());
        ThrowableSculkVialItem.setPurity(vial, 100);
        player.setItemInHand(InteractionHand.MAIN_HAND, vial);
        player.gameMode.useItem(player, Game.level(), vial, InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().isEmpty());
        // Looks for the projectile within two blocks right after the throw. get(0) fails the test
        // if none was spawned.
        ThrownSculkVial thrown = Game.level().getEntitiesOfClass(ThrownSculkVial.class, player.getBoundingBox().inflate(2.0D)).get(0);
        assertTrue(thrown.getItem().is(EchoesOfTheDeep.PURIFIED_SCULK_VIAL.get()));
        Game.tick(20);
        assertTrue(thrown.isRemoved());
        assertEquals(Pose.DIGGING, warden.getPose());
        assertEquals(null, warden.getTarget());
        Game.tick(80);
        assertTrue(warden.isRemoved());
        // 500 is the warden's full health, so it was removed without taking damage.
        assertEquals(500.0F, warden.getHealth(), "it leaves without dying");
    }

    @Test
    void anImpureVialHurtsAndDrainsPlayersAndStrengthensWardens() {
        ServerPlayer player = Game.newWorld();
        player.experienceLevel = 5;
        // A pitch of 90 looks straight down, so the vial breaks at the player's feet, near the
        // warden at x 2.5.
        player.setXRot(90.0F);
        Warden warden = Game.spawn(EntityType.WARDEN, 2.5D, 64.0D, 0.5D);
        ItemStack vial = new ItemStack(EchoesOfTheDeep.IMPURE_SCULK_VIAL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, vial);
        player.gameMode.useItem(player, Game.level(), vial, InteractionHand.MAIN_HAND);
        Game.tick(10);
        assertEquals(14.0F, player.getHealth());
        // The hit cost 6 health (20 to 14) and two of the five levels.
        assertEquals(3, player.experienceLevel);
        int strength = warden.getEffect(MobEffects.DAMAGE_BOOST).getDuration();
        // 30 seconds is 600 ticks. The lower bound of 590 allows for the ticks that passed after
        // the effect was applied.
        assertTrue(strength > 590 && strength <= 600, "30 seconds: " + strength);
        assertTrue(warden.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        assertFalse(warden.isRemoved());
    }
}
