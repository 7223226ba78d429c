// Stand-in for Minecraft: a weapon's main-hand attack damage and speed modifiers.
package net.minecraft.world.item.component;

public record ItemAttributeModifiers(double attackDamage, double attackSpeed) {
}
