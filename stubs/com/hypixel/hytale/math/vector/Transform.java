// Stand-in for the Hytale server's Transform, written from this project's calls.
package com.hypixel.hytale.math.vector;

public final class Transform {
    private volatile Vector3d position;

    public Transform(Vector3d position) {
        this.position = position;
    }

    public Vector3d getPosition() {
        return position;
    }

    public void setPosition(Vector3d position) {
        this.position = position;
    }
}
