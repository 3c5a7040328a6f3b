/*
 * Reads and writes a chunk tracker's hotRadius and minLoadedRadius int fields by name, looking the
 * field up again on the tracker's runtime class at every call.
 */
package com.peltatix.optimizer;

import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.lang.reflect.Field;

/**
 * The chunk tracker keeps its radii in private fields with no setters, so they are reached by
 * reflection.
 */
final class ReflectionAccess {

    private ReflectionAccess() {
    }

    /**
     * Returns null for a player with no tracker.
     */
    static Object getChunkTrackerInternal(PlayerRef playerRef) {
        return playerRef.getChunkTracker();
    }

    static int getHotRadiusInternal(Object chunkTracker) throws ReflectiveOperationException {
        return field(chunkTracker, "hotRadius").getInt(chunkTracker);
    }

    static void setHotRadiusInternal(Object chunkTracker, int radius) throws ReflectiveOperationException {
        field(chunkTracker, "hotRadius").setInt(chunkTracker, radius);
    }

    static int getMinLoadedRadiusInternal(Object chunkTracker) throws ReflectiveOperationException {
        return field(chunkTracker, "minLoadedRadius").getInt(chunkTracker);
    }

    static void setMinLoadedRadiusInternal(Object chunkTracker, int radius) throws ReflectiveOperationException {
        field(chunkTracker, "minLoadedRadius").setInt(chunkTracker, radius);
    }

    private static Field field(Object chunkTracker, String name) throws NoSuchFieldException {
        // getDeclaredField searches only the tracker's own class, not its superclasses, so a field
        // declared higher up throws NoSuchFieldException; a null tracker throws
        // NullPointerException here.
        Field field = chunkTracker.getClass().getDeclaredField(name);
        // On Java 9 and later this throws InaccessibleObjectException if the tracker's module does
        // not open its package.
        field.setAccessible(true);
        return field;
    }
}
