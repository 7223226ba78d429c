// Stand-in for Minecraft: the MobCategory values the mod and the stand-in use.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
