/*
 * Replies with three lines: whether the optimizer is enabled, every setting, and how many players
 * the controller tracks and how many of those are idle. describe builds the settings line and is
 * shared with reload's reply.
 */
package com.peltatix.optimizer;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;

/**
 * Counts come straight from the controller's state, so they match what the next tick sees.
 */
final class OptimizerStatusCommand extends CommandBase {

    private final OptimizerPlugin plugin;

    OptimizerStatusCommand(OptimizerPlugin plugin) {
        super("status", "optimizer.command.status.desc");
        this.plugin = plugin;
    }

    @Override
    protected void executeSync(CommandContext context) {
        IdlePlayerConfig cfg = plugin.getConfig();
        IdlePlayerController controller = plugin.getController();
        // Idle counts only states with wasIdle set, while tracked is the whole map; two states
        // with one idle print "Players tracked: 2, idle: 1".
        long idle = controller.playerStates.values().stream().filter(state -> state.wasIdle).count();
        context.sendMessage(Message.raw("Optimizer " + (cfg.isEnabled() ? "enabled" : "disabled")));
        context.sendMessage(Message.raw("Settings: " + describe(cfg)));
        context.sendMessage(Message.raw(String.format("Players tracked: %d, idle: %d",
                controller.playerStates.size(), idle)));
    }

    /**
     * One label per value, in argument order, with each Reduce flag placed beside the Idle radius
     * it governs.
     */
    static String describe(IdlePlayerConfig cfg) {
        return String.format("Enabled %s, IdleTimeoutSeconds %d, CheckIntervalSeconds %d, "
                        + "ReduceViewRadius %s (IdleViewRadius %d), ReduceHotRadius %s (IdleHotRadius %d), "
                        + "ReduceMinLoadedRadius %s (IdleMinLoadedRadius %d), ClearWorldMapCache %s",
                cfg.isEnabled(), cfg.getIdleTimeoutSeconds(), cfg.getCheckIntervalSeconds(),
                cfg.isReduceViewRadius(), cfg.getIdleViewRadius(), cfg.isReduceHotRadius(), cfg.getIdleHotRadius(),
                cfg.isReduceMinLoadedRadius(), cfg.getIdleMinLoadedRadius(), cfg.isClearWorldMapCache());
    }
}
