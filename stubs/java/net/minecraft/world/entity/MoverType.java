// Stand-in for Minecraft: the MoverType values the mod and the stand-in use.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER
}
