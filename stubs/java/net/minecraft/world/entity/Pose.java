// Stand-in for Minecraft: the Pose values the mod and the stand-in use.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, CROUCHING, DIGGING, EMERGING
}
