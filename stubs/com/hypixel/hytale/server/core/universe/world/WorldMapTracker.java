// Stand-in for the Hytale server's WorldMapTracker, written from this project's calls.
package com.hypixel.hytale.server.core.universe.world;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public final class WorldMapTracker {
    private final Set<Long> loaded = ConcurrentHashMap.newKeySet();
    private final Map<Long, CompletableFuture<Void>> pendingReloadFutures = new ConcurrentHashMap<>();
    private final Set<Long> pendingReloadChunks = ConcurrentHashMap.newKeySet();

    public void sendChunk(long chunkIndex) {
        loaded.add(chunkIndex);
        pendingReloadChunks.add(chunkIndex);
        pendingReloadFutures.put(chunkIndex, new CompletableFuture<>());
    }

    @Override
    public String toString() {
        return "map=" + (loaded.size() + pendingReloadFutures.size() + pendingReloadChunks.size());
    }
}
