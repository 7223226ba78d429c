// Stand-in for Minecraft: the vanilla items the mod and its uses name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item GLOW_LICHEN = register("glow_lichen", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    /**
     * A plain Item here; in Minecraft it is an ArmorItem.
     */
    public static final Item IRON_BOOTS = register("iron_boots", new Item(new Item.Properties().durability(195)));

    static {
        for (DyeColor color : DyeColor.values()) {
            register(color.getName() + "_dye", new DyeItem(color, new Item.Properties()));
        }
    }

    private Items() {
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }
}
