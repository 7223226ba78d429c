// Stand-in for Minecraft: a render type, here the lines one.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType LINES = new RenderType();

    public static RenderType lines() {
        return LINES;
    }
}
