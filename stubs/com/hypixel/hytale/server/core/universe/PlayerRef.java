// Stand-in for the Hytale server's PlayerRef, written from this project's calls.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.modules.entity.player.ChunkTracker;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

public final class PlayerRef {
    private final UUID uuid;
    private final String username;
    private final Ref<EntityStore> reference;
    private final ChunkTracker chunkTracker;
    private final Transform transform;

    public PlayerRef(UUID uuid, String username, Ref<EntityStore> reference, ChunkTracker chunkTracker,
                     Transform transform) {
        this.uuid = uuid;
        this.username = username;
        this.reference = reference;
        this.chunkTracker = chunkTracker;
        this.transform = transform;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public Ref<EntityStore> getReference() {
        return reference;
    }

    public ChunkTracker getChunkTracker() {
        return chunkTracker;
    }

    public Transform getTransform() {
        return transform;
    }
}
