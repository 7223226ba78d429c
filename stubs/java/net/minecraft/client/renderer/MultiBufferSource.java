// Stand-in for Minecraft: buffers by render type; ending a batch draws its vertices.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    final class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new HashMap<>();
        private final List<BufferBuilder.Vertex> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return builders.computeIfAbsent(type, ignored -> new BufferBuilder());
        }

        /**
         * Instead of drawing, the stub moves the batch's vertices into the list that takeDrawn
         * hands out.
         */
        public void endBatch(RenderType type) {
            BufferBuilder builder = builders.get(type);
            if (builder != null) {
                drawn.addAll(builder.build());
            }
        }

        /**
         * The vertices drawn since the last call.
         */
        public List<BufferBuilder.Vertex> takeDrawn() {
            List<BufferBuilder.Vertex> taken = List.copyOf(drawn);
            drawn.clear();
            return taken;
        }
    }
}
