// Stand-in for Minecraft: the game window's GUI-scaled size.
package com.mojang.blaze3d.platform;

public record Window(int getGuiScaledWidth, int getGuiScaledHeight) {
}
