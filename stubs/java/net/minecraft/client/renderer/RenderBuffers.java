// Stand-in for Minecraft: the client's shared buffers.
package net.minecraft.client.renderer;

public final class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
