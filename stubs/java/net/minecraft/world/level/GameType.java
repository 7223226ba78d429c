// Stand-in for Minecraft: the GameType values the mod and the stand-in use.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
