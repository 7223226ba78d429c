// Stand-in for Minecraft: the InteractionHand values the mod and the stand-in use.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
