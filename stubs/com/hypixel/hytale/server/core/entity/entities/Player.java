// Stand-in for the Hytale server's Player, written from this project's calls.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;

public final class Player {
    private final WorldMapTracker worldMapTracker = new WorldMapTracker();
    private volatile int clientViewRadius;

    /**
     * This stub returns the Java class, while Hytale's returns a ComponentType from its component
     * registry.
     */
    public static Class<Player> getComponentType() {
        return Player.class;
    }

    public int getViewRadius() {
        return clientViewRadius;
    }

    public void setClientViewRadius(int clientViewRadius) {
        this.clientViewRadius = clientViewRadius;
    }

    public WorldMapTracker getWorldMapTracker() {
        return worldMapTracker;
    }

    @Override
    public String toString() {
        return "view=" + clientViewRadius + " " + worldMapTracker;
    }
}
