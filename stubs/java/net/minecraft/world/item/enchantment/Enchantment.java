// Stand-in for Minecraft: a data-driven enchantment, loaded from its JSON file.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, String supportedItems, int maxLevel) {
}
