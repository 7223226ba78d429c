// Stand-in for Minecraft: an item made of a tool material, whose durability is the tier's.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Tier tier, Properties properties) {
        super(properties.durability(tier.getUses()));
    }
}
