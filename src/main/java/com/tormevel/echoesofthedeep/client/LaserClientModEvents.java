/*
 * Registers the laser pointer's color tint and wraps its item model so a separate 3D model is
 * rendered in hand. Registering the held models as additional models makes them get baked. After
 * baking, the laser pointer's and glaive's inventory models are each replaced with a wrapper that
 * uses the held model only in hand contexts. The tint colors only layer 1, using the stack's color
 * or a default.
 */
package com.tormevel.echoesofthedeep.client;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;
import com.tormevel.echoesofthedeep.item.LaserPointerItem;

import net.minecraft.client.resources.model.BakedModel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

public final class LaserClientModEvents {
    private LaserClientModEvents() {
    }

    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        event.register((stack, tintIndex) -> {
            // Layers other than 1 get opaque white, which leaves them untinted.
            if (tintIndex != 1) {
                return 0xFFFFFFFF;
            }

            // Stacks with no color set use the default 0xBFD7DE.
            int rgb = LaserPointerItem.hasColor(stack)
                    ? LaserPointerItem.getRgb(stack)
                    : 0xBFD7DE;

            // Forces full alpha, since getRgb supplies only the 24 color bits.
            return 0xFF000000 | rgb;
        }, EchoesOfTheDeep.LASER_POINTER.get());
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Standalone models are only loaded and baked if they are registered here, so the lookups
        // below depend on this.
        event.register(LaserPointerPerspectiveModel.HELD_MODEL);
        event.register(EchoGlaivePerspectiveModel.HELD_MODEL);
    }

    @SubscribeEvent
    public static void replaceLaserPointerModel(ModelEvent.ModifyBakingResult event) {
        BakedModel laserHeldModel = event.getModels().get(LaserPointerPerspectiveModel.HELD_MODEL);

        // If the held model is missing, the item model is left as it is; computeIfPresent also
        // skips the swap when the item model has no entry.
        if (laserHeldModel != null) {
            event.getModels().computeIfPresent(
                    LaserPointerPerspectiveModel.ITEM_MODEL,
                    (location, spriteModel) -> new LaserPointerPerspectiveModel(
                            spriteModel,
                            laserHeldModel
                    )
            );
        }

        BakedModel glaiveHeldModel = event.getModels().get(EchoGlaivePerspectiveModel.HELD_MODEL);

        if (glaiveHeldModel != null) {
            event.getModels().computeIfPresent(
                    EchoGlaivePerspectiveModel.ITEM_MODEL,
                    (location, spriteModel) -> new EchoGlaivePerspectiveModel(
                            spriteModel,
                            glaiveHeldModel
                    )
            );
        }
    }
}
