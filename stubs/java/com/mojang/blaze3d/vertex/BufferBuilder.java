// Stand-in for Minecraft: a vertex consumer that keeps the transformed vertices for drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private Vector3f position;
    private int argb;

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        position = pose.transformPosition(new Vector3f(x, y, z));
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        argb = alpha << 24 | red << 16 | green << 8 | blue;
        return this;
    }

    /**
     * The lines format ends each vertex with its normal.
     */
    @Override
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f normal = pose.normal().transform(new Vector3f(x, y, z));
        vertices.add(new Vertex(position.x, position.y, position.z, argb, normal.x, normal.y, normal.z));
        return this;
    }

    /**
     * Hands over the vertices built so far and starts empty.
     */
    public List<Vertex> build() {
        List<Vertex> built = List.copyOf(vertices);
        vertices.clear();
        return built;
    }

    public record Vertex(float x, float y, float z, int argb, float normalX, float normalY, float normalZ) {
    }
}
