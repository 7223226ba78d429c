// Stand-in for Minecraft: a biome; here only its registry key matters.
package net.minecraft.world.level.biome;

public final class Biome {
}
