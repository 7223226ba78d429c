// Stand-in for Minecraft: the HumanoidArm values the mod and the stand-in use.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
