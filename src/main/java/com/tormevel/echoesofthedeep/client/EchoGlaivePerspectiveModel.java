/*
 * Wraps the glaive's sprite model and uses a separate held model when the item is drawn in a
 * first- or third-person hand. All other display contexts use the wrapped sprite model. The two
 * constants give the inventory model location to wrap and the standalone model location to load as
 * the held form.
 */
package com.tormevel.echoesofthedeep.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.client.model.BakedModelWrapper;

public final class EchoGlaivePerspectiveModel extends BakedModelWrapper<BakedModel> {
    public static final ModelResourceLocation ITEM_MODEL = ModelResourceLocation.inventory(
            ResourceLocation.fromNamespaceAndPath("echoes_of_the_deep", "echo_glaive")
    );
    public static final ModelResourceLocation HELD_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("echoes_of_the_deep", "item/echo_glaive_held")
    );

    /**
     * Model used only for the four hand contexts checked in applyTransform.
     */
    private final BakedModel heldModel;

    public EchoGlaivePerspectiveModel(BakedModel spriteModel, BakedModel heldModel) {
        super(spriteModel);
        this.heldModel = heldModel;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext displayContext, PoseStack poseStack, boolean applyLeftHandTransform) {
        if (displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            // Returning the held model's result makes the game render that model with its own hand
            // transforms, not the sprite's.
            return heldModel.applyTransform(displayContext, poseStack, applyLeftHandTransform);
        }
        return originalModel.applyTransform(displayContext, poseStack, applyLeftHandTransform);
    }
}
