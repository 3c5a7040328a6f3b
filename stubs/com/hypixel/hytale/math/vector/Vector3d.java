// Stand-in for the Hytale server's Vector3d, written from this project's calls.
package com.hypixel.hytale.math.vector;

public record Vector3d(double x, double y, double z) {
    public Vector3d(Vector3d other) {
        this(other.x, other.y, other.z);
    }

    public double distanceSquaredTo(Vector3d other) {
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }
}
