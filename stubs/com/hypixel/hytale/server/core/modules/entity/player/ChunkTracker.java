// Stand-in for the Hytale server's ChunkTracker, written from this project's calls.
package com.hypixel.hytale.server.core.modules.entity.player;

public final class ChunkTracker {
    private volatile int hotRadius;
    private volatile int minLoadedRadius;

    public ChunkTracker(int hotRadius, int minLoadedRadius) {
        this.hotRadius = hotRadius;
        this.minLoadedRadius = minLoadedRadius;
    }

    @Override
    public String toString() {
        return "hot=" + hotRadius + " minLoaded=" + minLoadedRadius;
    }
}
