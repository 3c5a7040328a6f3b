// Stand-in for the Hytale server's World, written from this project's calls.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class World {
    private final EntityStore entityStore = new EntityStore(this);
    private final ExecutorService thread;

    public World(String name) {
        thread = Executors.newSingleThreadExecutor(task -> {
            Thread t = new Thread(task, "WorldThread - " + name);
            t.setDaemon(true);
            return t;
        });
    }

    public void execute(Runnable task) {
        thread.execute(task);
    }

    public EntityStore getEntityStore() {
        return entityStore;
    }
}
