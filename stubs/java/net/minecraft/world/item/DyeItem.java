// Stand-in for Minecraft: a dye of one colour.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

public final class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> BY_COLOR = new EnumMap<>(DyeColor.class);
    private final DyeColor color;

    public DyeItem(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
        BY_COLOR.put(color, this);
    }

    public DyeColor getDyeColor() {
        return color;
    }

    public static DyeItem byColor(DyeColor color) {
        // The dyes are made when Items loads.
        Items.AIR.asItem();
        return BY_COLOR.get(color);
    }
}
