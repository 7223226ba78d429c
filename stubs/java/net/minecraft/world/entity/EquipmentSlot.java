// Stand-in for Minecraft: the EquipmentSlot values the mod and the stand-in use.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
