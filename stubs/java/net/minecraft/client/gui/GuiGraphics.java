// Stand-in for Minecraft: the GUI drawing surface, which keeps the rectangles filled.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public final class GuiGraphics {
    private final List<Fill> fills = new ArrayList<>();

    public void fill(int minX, int minY, int maxX, int maxY, int argb) {
        fills.add(new Fill(minX, minY, maxX, maxY, argb));
    }

    public List<Fill> fills() {
        return fills;
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int argb) {
    }
}
