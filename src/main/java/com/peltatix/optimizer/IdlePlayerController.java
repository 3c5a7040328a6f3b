/*
 * Tracks each player's last activity by UUID, and once a player has gone the configured timeout
 * without moving or being reported active, shrinks their client view radius and chunk-tracker
 * radii and optionally empties their world map cache. When the player becomes active again, the
 * saved original values are put back. checkPlayerPosition creates the per-player entries,
 * markPlayerActivity and movement reset the activity clock, and tick() is the periodic point that
 * decides when to switch between normal and idle. Each change runs on the player's world thread
 * via world.execute, and the chunk-tracker step is first delayed 50 ms on the scheduled executor.
 * PlayerIdleState keeps the only copy of the original values, and null means nothing is saved.
 */
package com.peltatix.optimizer;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Controller for idle player optimization.
 * Monitors player activity and reduces chunk loading radius for idle players.
 */
final class IdlePlayerController {

    /**
     * This is 0.5 blocks squared, so squared distances can be compared without a square root. For
     * example, a step from (0,0,0) to (0.4,0,0.4) gives 0.32, which is more than 0.25 and counts
     * as movement.
     */
    private static final double MOVEMENT_THRESHOLD_SQ = 0.25;

    private HytaleLogger logger;
    private IdlePlayerConfig cfg;
    /**
     * Entries are created only by checkPlayerPosition. They are removed by tick when the player is
     * gone, by cleanupPlayer, or all at once when the feature is disabled.
     */
    final Map<UUID, PlayerIdleState> playerStates = new ConcurrentHashMap<>();

    /**
     * Looked up lazily on the first cache clear and reused after that. Concurrent first calls may
     * each perform the lookup.
     */
    private volatile Method mGetWorldMapTracker;

    /**
     * Must run before tick. A null cfg makes tick behave as if the feature were disabled, and a
     * null logger silences all logging.
     */
    void init(HytaleLogger logger, IdlePlayerConfig cfg) {
        this.logger = logger;
        this.cfg = cfg;
    }

    /**
     * Tasks that are already queued read the cfg field when they run, not when they were
     * scheduled, so they see the new config.
     */
    void updateConfig(IdlePlayerConfig cfg) {
        this.cfg = cfg;
    }

    /**
     * Records player activity and restores settings if the player was idle.
     */
    void markPlayerActivity(PlayerRef playerRef) {
        if (playerRef == null) {
            return;
        }
        UUID uuid = playerRef.getUuid();
        // Players with no entry yet are ignored here. They enter tracking on their first position
        // check.
        PlayerIdleState state = playerStates.get(uuid);
        if (state != null) {
            state.markActivity();
            // Restoring here brings settings back right away instead of waiting for the next tick.
            if (state.wasIdle) {
                restorePlayerSettings(playerRef, state);
            }
        }
    }

    /**
     * Tracks player position to detect movement activity.
     */
    void checkPlayerPosition(PlayerRef playerRef, Vector3d position) {
        if (playerRef == null || position == null) {
            return;
        }
        UUID uuid = playerRef.getUuid();
        // A new state starts with lastActivityMs set to now, so a newly seen player counts as
        // active.
        PlayerIdleState state = playerStates.computeIfAbsent(uuid, k -> new PlayerIdleState());

        // The first sample has no baseline, so it only records the position.
        if (state.lastPosition != null) {
            double distSq = position.distanceSquaredTo(state.lastPosition);
            // Consider movement significant if > 0.5 blocks (squared = 0.25)
            if (distSq > MOVEMENT_THRESHOLD_SQ) {
                state.markActivity();
                if (state.wasIdle) {
                    restorePlayerSettings(playerRef, state);
                }
            }
        }
        // The baseline is updated on every call, even when no movement was counted. Drifting 0.3
        // blocks per call gives 0.09 each time, which stays under 0.25, so the player still goes
        // idle.
        state.lastPosition = new Vector3d(position);
    }

    /**
     * Called periodically to apply or restore idle settings.
     */
    void tick() {
        // Disabling restores idle players and drops all tracking. Players are added again by their
        // next position check.
        if (cfg == null || !cfg.isEnabled()) {
            // Only players who are still online and marked idle are restored. Entries for missing
            // players are simply dropped.
            playerStates.forEach((uuid, state) -> {
                PlayerRef playerRef = findPlayerRef(uuid);
                if (playerRef != null && state.wasIdle) {
                    restorePlayerSettings(playerRef, state);
                }
            });
            // The restore tasks are still queued when the map is cleared. They keep their own
            // references to the state objects.
            playerStates.clear();
            return;
        }

        long now = System.currentTimeMillis();
        // The 1000L makes this long arithmetic, so a large timeout cannot overflow int. For
        // example, 90 seconds becomes 90000 ms.
        long idleTimeoutMs = cfg.getIdleTimeoutSeconds() * 1000L;

        // ConcurrentHashMap iterators tolerate the removals made inside this loop.
        for (var entry : playerStates.entrySet()) {
            UUID uuid = entry.getKey();
            PlayerIdleState state = entry.getValue();

            // A player who is no longer online loses their entry, without any restore.
            PlayerRef playerRef = findPlayerRef(uuid);
            if (playerRef == null) {
                playerStates.remove(uuid);
                continue;
            }

            // Uses >=, so a player last active at time t is idle from t + 90000 exactly when the
            // timeout is 90 seconds.
            boolean isIdle = now - state.lastActivityMs >= idleTimeoutMs;

            // Acts only on a change of state. wasIdle becomes true only inside the delayed task,
            // so a tick before that task runs calls this again, and the null checks on the saved
            // fields keep the first originals.
            if (isIdle && !state.wasIdle) {
                applyIdleSettings(playerRef, state);
            } else if (!isIdle && state.wasIdle) {
                restorePlayerSettings(playerRef, state);
            }
        }
    }

    private void applyIdleSettings(PlayerRef playerRef, PlayerIdleState state) {
        try {
            Ref<EntityStore> entityRef = playerRef.getReference();
            // Returning here schedules nothing and leaves wasIdle false, so the next tick tries
            // again.
            if (entityRef == null || !entityRef.isValid()) {
                return;
            }

            Store<EntityStore> store = entityRef.getStore();
            World world = store.getExternalData().getWorld();
            if (world == null) {
                return;
            }

            // View radius and map cache are changed on the world's own thread. This task is queued
            // before the delayed chunk-tracker task.
            world.execute(() -> {
                try {
                    // 1. Reduce client view radius
                    if (cfg.isReduceViewRadius()) {
                        Player player = getPlayerComponent(playerRef);
                        // The null check saves the original only once, so applying twice never
                        // records the idle radius as the original.
                        if (player != null && state.savedViewRadius == null) {
                            state.savedViewRadius = player.getViewRadius();
                            player.setClientViewRadius(cfg.getIdleViewRadius());
                        }
                    }

                    // 2. Clear world map cache
                    if (cfg.isClearWorldMapCache()) {
                        clearWorldMapCache(playerRef);
                    }
                } catch (Throwable t) {
                    if (logger != null) {
                        logger.atWarning().withCause(t)
                                .log("Failed to apply view radius/world map cache for player %s", playerRef.getUuid());
                    }
                }
            });

            // 3. Reduce chunk tracker radius (server-side chunk loading)
            HytaleServer.SCHEDULED_EXECUTOR.schedule(() -> {
                world.execute(() -> {
                    try {
                        Object chunkTracker = ReflectionAccess.getChunkTrackerInternal(playerRef);
                        if (chunkTracker != null) {
                            if (cfg.isReduceHotRadius() && state.savedHotRadius == null) {
                                state.savedHotRadius = ReflectionAccess.getHotRadiusInternal(chunkTracker);
                                ReflectionAccess.setHotRadiusInternal(chunkTracker, cfg.getIdleHotRadius());
                            }
                            if (cfg.isReduceMinLoadedRadius() && state.savedMinLoadedRadius == null) {
                                state.savedMinLoadedRadius = ReflectionAccess.getMinLoadedRadiusInternal(chunkTracker);
                                ReflectionAccess.setMinLoadedRadiusInternal(chunkTracker, cfg.getIdleMinLoadedRadius());
                            }
                        }
                        // Set even when no tracker was found or both reductions are off, so tick
                        // treats the player as idle and does not apply again.
                        state.wasIdle = true;

                        if (logger != null) {
                            // A value of -1 in this message means that reduction is turned off.
                            logger.atInfo().log("Applied idle optimizations for player %s (view=%d hot=%d minLoaded=%d)",
                                    playerRef.getUuid(),
                                    cfg.isReduceViewRadius() ? cfg.getIdleViewRadius() : -1,
                                    cfg.isReduceHotRadius() ? cfg.getIdleHotRadius() : -1,
                                    cfg.isReduceMinLoadedRadius() ? cfg.getIdleMinLoadedRadius() : -1);
                        }
                    } catch (Throwable t) {
                        if (logger != null) {
                            logger.atWarning().withCause(t)
                                    .log("Failed to apply chunk radius settings for player %s", playerRef.getUuid());
                        }
                    }
                });
            }, 50, TimeUnit.MILLISECONDS);

        } catch (Throwable t) {
            if (logger != null) {
                logger.atWarning().withCause(t)
                        .log("Failed to schedule idle settings for player %s", playerRef.getUuid());
            }
        }
    }

    /**
     * Mirrors applyIdleSettings. Only values that were saved are written back, and each is then
     * reset to null so a later idle period saves fresh originals.
     */
    private void restorePlayerSettings(PlayerRef playerRef, PlayerIdleState state) {
        try {
            Ref<EntityStore> entityRef = playerRef.getReference();
            if (entityRef == null || !entityRef.isValid()) {
                return;
            }

            Store<EntityStore> store = entityRef.getStore();
            World world = store.getExternalData().getWorld();
            if (world == null) {
                return;
            }

            world.execute(() -> {
                try {
                    // Restore view radius
                    if (state.savedViewRadius != null) {
                        Player player = getPlayerComponent(playerRef);
                        // If the player component is missing, savedViewRadius is kept so a later
                        // restore can put it back.
                        if (player != null) {
                            player.setClientViewRadius(state.savedViewRadius);
                            state.savedViewRadius = null;
                        }
                    }
                } catch (Throwable t) {
                    if (logger != null) {
                        logger.atWarning().withCause(t)
                                .log("Failed to restore view radius for player %s", playerRef.getUuid());
                    }
                }
            });

            // Restore chunk tracker radius
            HytaleServer.SCHEDULED_EXECUTOR.schedule(() -> {
                world.execute(() -> {
                    try {
                        Object chunkTracker = ReflectionAccess.getChunkTrackerInternal(playerRef);
                        if (chunkTracker != null) {
                            // If no tracker was found, the saved radii stay set, but wasIdle is
                            // still cleared below.
                            if (state.savedHotRadius != null) {
                                ReflectionAccess.setHotRadiusInternal(chunkTracker, state.savedHotRadius);
                                state.savedHotRadius = null;
                            }
                            if (state.savedMinLoadedRadius != null) {
                                ReflectionAccess.setMinLoadedRadiusInternal(chunkTracker, state.savedMinLoadedRadius);
                                state.savedMinLoadedRadius = null;
                            }
                        }
                        state.wasIdle = false;

                        if (logger != null) {
                            logger.atInfo().log("Restored normal settings for player %s", playerRef.getUuid());
                        }
                    } catch (Throwable t) {
                        if (logger != null) {
                            logger.atWarning().withCause(t)
                                    .log("Failed to restore chunk radius settings for player %s", playerRef.getUuid());
                        }
                    }
                });
            }, 50, TimeUnit.MILLISECONDS);

        } catch (Throwable t) {
            if (logger != null) {
                logger.atWarning().withCause(t)
                        .log("Failed to schedule restore for player %s", playerRef.getUuid());
            }
        }
    }

    /**
     * Reaches WorldMapTracker internals by reflection and empties three collections. Any
     * exception, such as a missing field, ends the attempt silently, and the fields after the
     * failing one are left untouched.
     */
    private void clearWorldMapCache(PlayerRef playerRef) {
        try {
            Player player = getPlayerComponent(playerRef);
            if (player == null) {
                return;
            }

            // Get WorldMapTracker
            if (mGetWorldMapTracker == null) {
                // getMethod finds public methods only.
                mGetWorldMapTracker = Player.class.getMethod("getWorldMapTracker");
                mGetWorldMapTracker.setAccessible(true);
            }

            WorldMapTracker tracker = (WorldMapTracker) mGetWorldMapTracker.invoke(player);
            if (tracker == null) {
                return;
            }

            // Clear the loaded set
            Field loadedField = WorldMapTracker.class.getDeclaredField("loaded");
            loadedField.setAccessible(true);
            Object loadedSet = loadedField.get(tracker);
            // The instanceof check skips a field that is null or has an unexpected type.
            if (loadedSet instanceof Collection) {
                ((Collection<?>) loadedSet).clear();
            }

            // Clear pending futures
            Field pendingField = WorldMapTracker.class.getDeclaredField("pendingReloadFutures");
            pendingField.setAccessible(true);
            Object pendingMap = pendingField.get(tracker);
            if (pendingMap instanceof Map) {
                ((Map<?, ?>) pendingMap).clear();
            }

            // Clear pending reload chunks
            Field pendingChunksField = WorldMapTracker.class.getDeclaredField("pendingReloadChunks");
            pendingChunksField.setAccessible(true);
            Object pendingChunksSet = pendingChunksField.get(tracker);
            if (pendingChunksSet instanceof Collection) {
                ((Collection<?>) pendingChunksSet).clear();
            }

        } catch (Throwable ignored) {
            // Best-effort
        }
    }

    /**
     * Scans every online player in order. tick calls this once for each tracked entry.
     */
    private PlayerRef findPlayerRef(UUID uuid) {
        for (PlayerRef pref : Universe.get().getPlayers()) {
            if (pref != null && pref.getUuid().equals(uuid)) {
                return pref;
            }
        }
        return null;
    }

    /**
     * Returns null when there is no entity reference or when the lookup throws, and callers treat
     * null as skip. It does not check isValid.
     */
    Player getPlayerComponent(PlayerRef playerRef) {
        try {
            Ref<EntityStore> entityRef = playerRef.getReference();
            if (entityRef == null) {
                return null;
            }
            return entityRef.getStore().getComponent(entityRef, Player.getComponentType());
        } catch (Throwable t) {
            return null;
        }
    }

    void cleanupPlayer(UUID uuid) {
        // Drops the tracking entry without restoring any reduced settings.
        playerStates.remove(uuid);
    }

    /**
     * The fields are written inside world.execute tasks and read by the controller's other
     * methods. Making them volatile means each write is seen by reads on other threads.
     */
    static final class PlayerIdleState {
        volatile long lastActivityMs = System.currentTimeMillis();
        volatile Vector3d lastPosition;
        volatile boolean wasIdle = false;
        /**
         * Null means nothing is saved, and a value means the original to restore.
         */
        volatile Integer savedViewRadius;
        volatile Integer savedHotRadius;
        volatile Integer savedMinLoadedRadius;

        void markActivity() {
            lastActivityMs = System.currentTimeMillis();
        }
    }
}
