/*
 * A brewing recipe that turns a 100% sculk glass vial plus glow lichen into a throwable vial with
 * a random purity from 1 to 100. Purity 100 gives the purified vial item and anything lower gives
 * the impure one, with the purity stored on the result. Calls that share the same ingredient stack
 * instance within 50 ms form one batch. In a batch each input stack keeps its first roll, and at
 * most one input gets purity 100.
 */
package com.tormevel.echoesofthedeep.item;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;

import java.util.IdentityHashMap;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.brewing.IBrewingRecipe;

public final class SculkPurifyingBrewingRecipe implements IBrewingRecipe {
    /**
     * Each new roll in a batch has a 10% chance of purity 100, until one roll in that batch
     * succeeds.
     */
    private static final float SUCCESS_CHANCE = 0.10F;
    /**
     * 50,000,000 nanoseconds is 50 ms.
     */
    private static final long BATCH_WINDOW_NANOS = 50_000_000L;
    /**
     * Keyed by object identity, so two equal-looking ingredient stacks still form separate
     * batches.
     */
    private static final IdentityHashMap<ItemStack, BatchRoll> ACTIVE_BATCHES = new IdentityHashMap<>();

    @Override
    public boolean isInput(ItemStack input) {
        return input.is(EchoesOfTheDeep.SCULK_GLASS_VIAL_100.get());
    }

    @Override
    public boolean isIngredient(ItemStack ingredient) {
        return ingredient.is(Items.GLOW_LICHEN);
    }

    @Override
    public ItemStack getOutput(ItemStack input, ItemStack ingredient) {
        // Anything other than the full vial and glow lichen yields no output.
        if (!isInput(input) || !isIngredient(ingredient)) {
            return ItemStack.EMPTY;
        }

        int purity = getBatchPurity(ingredient, input);
        boolean purified = purity >= 100;
        ItemStack result = new ItemStack(purified ? EchoesOfTheDeep.PURIFIED_SCULK_VIAL.get() : EchoesOfTheDeep.IMPURE_SCULK_VIAL.get());
        ThrowableSculkVialItem.setPurity(result, purity);
        return result;
    }

    private static int getBatchPurity(ItemStack ingredient, ItemStack input) {
        long now = System.nanoTime();
        // Expired batches are removed on every call, so the static map only holds batches made in
        // the last 50 ms.
        cleanupOldBatches(now);

        BatchRoll roll = ACTIVE_BATCHES.get(ingredient);
        if (roll == null || roll.isExpired(now)) {
            roll = new BatchRoll(now);
            ACTIVE_BATCHES.put(ingredient, roll);
        }

        return roll.purityFor(input);
    }

    private static void cleanupOldBatches(long now) {
        for (var iterator = ACTIVE_BATCHES.entrySet().iterator(); iterator.hasNext(); ) {
            var entry = iterator.next();
            if (entry.getValue().isExpired(now)) {
                iterator.remove();
            }
        }
    }

    private static final class BatchRoll {
        private final IdentityHashMap<ItemStack, Integer> perInputPurity = new IdentityHashMap<>();
        private final long createdNanos;
        private boolean successAlreadyGranted;
        private final RandomSource random = RandomSource.create();

        private BatchRoll(long createdNanos) {
            this.createdNanos = createdNanos;
        }

        private int purityFor(ItemStack input) {
            Integer existing = perInputPurity.get(input);
            if (existing != null) {
                return existing;
            }

            int purity;
            // Once a batch has granted 100, every later roll falls to 1 to 99; nextInt(99) gives 0
            // to 98, and the +1 shifts that range up.
            if (!successAlreadyGranted && random.nextFloat() < SUCCESS_CHANCE) {
                purity = 100;
                successAlreadyGranted = true;
            } else {
                purity = random.nextInt(99) + 1;
            }
            // The purity is cached by input identity, so asking again for the same input stack
            // gives the same result rather than a new roll.
            perInputPurity.put(input, purity);
            return purity;
        }

        private boolean isExpired(long now) {
            // The comparison is strict, so a batch exactly 50 ms old is still live.
            return now - createdNanos > BATCH_WINDOW_NANOS;
        }
    }
}
