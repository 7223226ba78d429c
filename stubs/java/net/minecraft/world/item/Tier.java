// Stand-in for Minecraft: a tool material's numbers.
package net.minecraft.world.item;

public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}
