/*
 * Mixin accessor that writes BlockBehaviour's friction field; @Mutable lets the setter assign it
 * even though the field is final.
 */
package com.tormevel.echoesofthedeep.mixin;

import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BlockBehaviour.class)
public interface BlockBehaviourAccessor {
    @Accessor("friction")
    @Mutable
    void echoesOfTheDeep$setFriction(float friction);
}
