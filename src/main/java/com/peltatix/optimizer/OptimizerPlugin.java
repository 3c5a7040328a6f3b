/*
 * Runs the idle-player optimizer: it loads config.json, gives the settings to the controller, and
 * feeds that controller from three sources. A fixed-rate task passes each online player's position
 * to the controller and then ticks it, chat marks the sender active, and a disconnect drops the
 * player's state. setup initialises the controller before start schedules the task, and reload is
 * the only path that changes settings at runtime.
 */
package com.peltatix.optimizer;

import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.event.events.player.PlayerChatEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.util.Config;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Main class named in manifest.json. It owns config.json, the controller and the periodic check,
 * and hands them to the subcommands.
 */
public final class OptimizerPlugin extends JavaPlugin {

    private final Config<IdlePlayerConfig> config = withConfig(IdlePlayerConfig.CODEC);
    private final IdlePlayerController controller = new IdlePlayerController();
    private ScheduledFuture<?> checkTask;
    /**
     * The interval the running task was scheduled with; reload compares the new value against it.
     */
    private int checkIntervalSeconds;

    public OptimizerPlugin(JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void setup() {
        // Saving right after the load writes the defaults when config.json is missing.
        config.load().join();
        config.save().join();
        controller.init(getLogger(), config.get());

        getCommandRegistry().registerCommand(new OptimizerCommand(this));
        getEventRegistry().registerAsync(PlayerChatEvent.class, future -> future.thenApply(event -> {
            controller.markPlayerActivity(event.getSender());
            return event;
        }));
        getEventRegistry().register(PlayerDisconnectEvent.class,
                event -> controller.cleanupPlayer(event.getPlayerRef().getUuid()));
        getLogger().atInfo().log("Optimizer set up (enabled=%s)", config.get().isEnabled());
    }

    @Override
    protected void start() {
        scheduleCheck();
        getLogger().atInfo().log("Optimizer started, checking every %d s", checkIntervalSeconds);
    }

    @Override
    protected void shutdown() {
        if (checkTask != null) {
            // cancel(false) lets a pass that is already running finish rather than interrupting
            // it.
            checkTask.cancel(false);
        }
    }

    /**
     * A config.json that cannot be read or parsed throws and leaves the settings in force.
     */
    IdlePlayerConfig reload() {
        IdlePlayerConfig cfg = config.load().join();
        controller.updateConfig(cfg);
        // Example: 5 to 5 keeps the running task and its timing, while 5 to 10 cancels it and the
        // next pass comes 10 s later.
        if (cfg.getCheckIntervalSeconds() != checkIntervalSeconds) {
            scheduleCheck();
        }
        return cfg;
    }

    IdlePlayerConfig getConfig() {
        return config.get();
    }

    IdlePlayerController getController() {
        return controller;
    }

    private synchronized void scheduleCheck() {
        shutdown();
        // Read from config.get(), not from reload's cfg, so the new config must already be loaded
        // when this runs.
        checkIntervalSeconds = config.get().getCheckIntervalSeconds();
        // The initial delay equals the period, so the first pass runs one full interval after
        // scheduling.
        checkTask = HytaleServer.SCHEDULED_EXECUTOR.scheduleAtFixedRate(
                this::check, checkIntervalSeconds, checkIntervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * An exception escaping here would cancel the repeating task, so each pass catches its own.
     */
    private void check() {
        try {
            for (PlayerRef playerRef : Universe.get().getPlayers()) {
                Transform transform = playerRef.getTransform();
                // A player without a transform is still passed on, with a null position.
                controller.checkPlayerPosition(playerRef, transform == null ? null : transform.getPosition());
            }
            controller.tick();
        } catch (Throwable t) {
            getLogger().atWarning().withCause(t).log("Idle check failed");
        }
    }
}
