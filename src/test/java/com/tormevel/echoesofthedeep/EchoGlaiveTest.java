/*
 * Drives the echo glaive through the server's item-use path and real attacks to check the parry
 * window, its outcomes and the tier-derived stats. A parry is raised with useItem and the window
 * runs on server ticks. A hit inside the window gives cut damage, a stunned attacker, a riposte
 * and a cooldown; no hit before it closes gives a stunned player and a locked glaive.
 */
package com.tormevel.echoesofthedeep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tiers;

import org.junit.jupiter.api.Test;

class EchoGlaiveTest {
    private static ServerPlayer armed() {
        ServerPlayer player = Game.newWorld();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EchoesOfTheDeep.ECHO_GLAIVE.get()));
        return player;
    }

    private static InteractionResult raise(ServerPlayer player, InteractionHand hand) {
        // Goes through ServerPlayerGameMode.useItem as a right-click would, so the item cooldown
        // check runs before EchoGlaiveItem.use, and a glaive on cooldown answers PASS.
        return player.gameMode.useItem(player, player.serverLevel(), player.getItemInHand(hand), hand);
    }

    @Test
    void aParriedHitIsCutToFifteenPercentStunsTheAttackerAndArmsARiposte() {
        ServerPlayer player = armed();
        Warden warden = Game.spawn(EntityType.WARDEN, 2.5D, 64.0D, 0.5D);
        // On the server, sidedSuccess gives CONSUME, which shows the parry was opened.
        assertEquals(InteractionResult.CONSUME, raise(player, InteractionHand.MAIN_HAND));
        // Seven ticks still fall inside the window; the next test shows it has closed after eight.
        Game.tick(7);
        warden.doHurtTarget(player);
        // The warden's 30 is capped at 12 before the parry lets 15 % through.
        assertEquals(20.0F - 1.8F, player.getHealth(), 0.001F);
        assertTrue(player.getCooldowns().isOnCooldown(EchoesOfTheDeep.ECHO_GLAIVE.get()));
        assertTrue(warden.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        warden.doHurtTarget(player);
        assertEquals(20.0F - 1.8F, player.getHealth(), 0.001F, "a stunned attacker deals nothing");

        player.attack(warden);
        // The first swing after the parry deals the glaive's 8 plus a 3-point riposte, 11 in all.
        // The second swing, ten ticks later, adds only the 8, so 11 + 8 = 19.
        assertEquals(500.0F - 8.0F - 3.0F, warden.getHealth(), "netherite glaive damage plus the riposte");
        Game.tick(10);
        player.attack(warden);
        assertEquals(500.0F - 19.0F, warden.getHealth(), "the riposte is spent");
    }

    @Test
    void anUnusedParryStunsThePlayerAndLocksTheGlaive() {
        ServerPlayer player = armed();
        Warden warden = Game.spawn(EntityType.WARDEN, 2.5D, 64.0D, 0.5D);
        raise(player, InteractionHand.MAIN_HAND);
        // Eight ticks with no hit close the window, and the unused parry stuns the player with
        // slowness and weakness.
        Game.tick(8);
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && player.hasEffect(MobEffects.WEAKNESS));
        warden.doHurtTarget(player);
        assertEquals(8.0F, player.getHealth(), "the window is over, so the capped hit lands in full");
        player.attack(warden);
        assertEquals(500.0F, warden.getHealth(), "a stunned player deals nothing");
        assertEquals(InteractionResult.PASS, raise(player, InteractionHand.MAIN_HAND), "locked");
        // The cooldown is still running 38 ticks after the raise and is over by 48.
        Game.tick(30);
        assertTrue(player.getCooldowns().isOnCooldown(EchoesOfTheDeep.ECHO_GLAIVE.get()));
        Game.tick(10);
        assertFalse(player.getCooldowns().isOnCooldown(EchoesOfTheDeep.ECHO_GLAIVE.get()));
    }

    @Test
    void onlyTheMainHandAndLivingAttackersCount() {
        ServerPlayer player = Game.newWorld();
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(EchoesOfTheDeep.ECHO_GLAIVE.get()));
        assertEquals(InteractionResult.PASS, raise(player, InteractionHand.OFF_HAND));

        player = armed();
        raise(player, InteractionHand.MAIN_HAND);
        // In-wall damage has no attacking entity, so the raised parry lets all 4 through: 20 - 4 =
        // 16.
        player.hurt(player.damageSources().inWall(), 4.0F);
        assertEquals(16.0F, player.getHealth(), "damage without a living source is not parried");
    }

    @Test
    void aPlayerStunnedByAnotherPlayersParryCannotRaiseTheGlaive() {
        ServerPlayer defender = armed();
        ServerPlayer attacker = Game.player(2.5D, 0.5D);
        attacker.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EchoesOfTheDeep.ECHO_GLAIVE.get()));
        raise(defender, InteractionHand.MAIN_HAND);
        attacker.attack(defender);
        // The attacker's glaive hits for 8 and the parry lets 15 % through, so the defender loses
        // 1.2. The attacker is stunned, which makes its own raise FAIL.
        assertEquals(20.0F - 8.0F * 0.15F, defender.getHealth(), 0.001F);
        assertEquals(InteractionResult.FAIL, raise(attacker, InteractionHand.MAIN_HAND));
        // After 12 ticks the stun has worn off, and the attacker can raise a parry again.
        Game.tick(12);
        assertEquals(InteractionResult.CONSUME, raise(attacker, InteractionHand.MAIN_HAND));
    }

    @Test
    void attributesAndDurabilityFollowTheNetheriteTier() {
        ItemStack glaive = new ItemStack(EchoesOfTheDeep.ECHO_GLAIVE.get());
        assertEquals(Tiers.NETHERITE.getUses(), glaive.getMaxDamage());
        assertEquals(3.0D + Tiers.NETHERITE.getAttackDamageBonus(), glaive.get(DataComponents.ATTRIBUTE_MODIFIERS).attackDamage());
        assertEquals(1, glaive.getMaxStackSize());
    }
}
