/*
 * Runs plugin.reload and replies with the settings now in force, worded as status words them, or
 * with the failure's message.
 */
package com.peltatix.optimizer;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;

/**
 * A failed reload is answered, not thrown, so the admin sees why the settings stayed.
 */
final class OptimizerReloadCommand extends CommandBase {

    private final OptimizerPlugin plugin;

    OptimizerReloadCommand(OptimizerPlugin plugin) {
        super("reload", "optimizer.command.reload.desc");
        this.plugin = plugin;
    }

    @Override
    protected void executeSync(CommandContext context) {
        try {
            IdlePlayerConfig cfg = plugin.reload();
            context.sendMessage(Message.raw("Reloaded config.json: " + OptimizerStatusCommand.describe(cfg)));
        } catch (Throwable t) {
            // A failure raised through join is a CompletionException, whose message is the cause's
            // class name and message; a null message prints as null.
            context.sendMessage(Message.raw("Reload failed, settings unchanged: " + t.getMessage()));
        }
    }
}
