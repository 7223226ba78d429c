// Stand-in for Minecraft: the named text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA(0x00AAAA),
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    GREEN(0x55FF55);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
