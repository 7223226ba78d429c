/*
 * Wraps the flat inventory model of the laser pointer and swaps in a separate 3D model when it is
 * held. In the four first- and third-person hand contexts, applyTransform returns the held model
 * after applying its own transforms, so that model is rendered in hand. All other contexts, such
 * as GUI, ground and item frame, use the wrapped model. LaserClientModEvents registers both keys
 * and installs this wrapper after baking.
 */
package com.tormevel.echoesofthedeep.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

public final class LaserPointerPerspectiveModel extends BakedModelWrapper<BakedModel> {
    /**
     * The inventory variant key under which the baked item model is stored and replaced.
     */
    public static final ModelResourceLocation ITEM_MODEL = ModelResourceLocation.inventory(
            ResourceLocation.fromNamespaceAndPath(
                    "echoes_of_the_deep",
                    "laser_pointer"
            )
    );

    /**
     * A standalone key that has to match the one registered as an additional model, or the held
     * model is never baked.
     */
    public static final ModelResourceLocation HELD_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath(
                    "echoes_of_the_deep",
                    "item/laser_pointer_3d"
            )
    );

    private final BakedModel heldModel;

    public LaserPointerPerspectiveModel(BakedModel spriteModel, BakedModel heldModel) {
        super(spriteModel);
        this.heldModel = heldModel;
    }

    @Override
    public BakedModel applyTransform(
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            boolean applyLeftHandTransform
    ) {
        // The model returned here is the one rendered, so the held model's own display transforms
        // and geometry are used.
        if (shouldUseHeldModel(displayContext)) {
            return this.heldModel.applyTransform(displayContext, poseStack, applyLeftHandTransform);
        }

        return this.originalModel.applyTransform(displayContext, poseStack, applyLeftHandTransform);
    }

    /**
     * Only the four hand contexts use the held model; head, GUI, ground and fixed views keep the
     * wrapped model.
     */
    private static boolean shouldUseHeldModel(ItemDisplayContext displayContext) {
        return displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }
}
