// Stand-in for Minecraft: an axis-aligned box with the ray and overlap tests the game uses.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public final class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.x, from.y, from.z, to.x, to.y, to.z);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(minX + Math.min(0, dx), minY + Math.min(0, dy), minZ + Math.min(0, dz),
                maxX + Math.max(0, dx), maxY + Math.max(0, dy), maxZ + Math.max(0, dz));
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    /**
     * Where the segment from start to end enters the box. A segment that starts inside, or
     * misses, gives empty.
     */
    public Optional<Vec3> clip(Vec3 start, Vec3 end) {
        double[] from = {start.x, start.y, start.z};
        double[] delta = {end.x - start.x, end.y - start.y, end.z - start.z};
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        double enter = -Double.MAX_VALUE;
        double exit = Double.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-7D) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double t1 = (min[axis] - from[axis]) / delta[axis];
            double t2 = (max[axis] - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        if (enter < 0.0D || enter > 1.0D || enter > exit) {
            return Optional.empty();
        }
        return Optional.of(new Vec3(start.x + delta[0] * enter, start.y + delta[1] * enter, start.z + delta[2] * enter));
    }

    /**
     * How far another box moving along one axis may go before it touches this one.
     */
    public double collide(AABB moving, int axis, double distance) {
        double[] a = {minX, minY, minZ, maxX, maxY, maxZ};
        double[] b = {moving.minX, moving.minY, moving.minZ, moving.maxX, moving.maxY, moving.maxZ};
        for (int other = 0; other < 3; other++) {
            if (other != axis && (b[other + 3] <= a[other] + 1.0E-7D || b[other] >= a[other + 3] - 1.0E-7D)) {
                return distance;
            }
        }
        if (distance > 0.0D && b[axis + 3] <= a[axis] + 1.0E-7D) {
            return Math.min(distance, a[axis] - b[axis + 3]);
        }
        if (distance < 0.0D && b[axis] >= a[axis + 3] - 1.0E-7D) {
            return Math.max(distance, a[axis + 3] - b[axis]);
        }
        return distance;
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
