// Stand-in for Minecraft: a text style, here only its colour.
package net.minecraft.network.chat;

public record Style(TextColor color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(TextColor newColor) {
        return new Style(newColor);
    }

    public TextColor getColor() {
        return color;
    }
}
