/*
 * Registers the "optimizer" command, with alias "opt", and its reload, status and profile
 * subcommands, each constructed with the plugin.
 */
package com.peltatix.optimizer;

import com.hypixel.hytale.server.core.command.system.basecommands.AbstractCommandCollection;

public final class OptimizerCommand extends AbstractCommandCollection {

    public OptimizerCommand(OptimizerPlugin plugin) {
        super("optimizer", "optimizer.command.desc");
        addSubCommand(new OptimizerReloadCommand(plugin));
        addSubCommand(new OptimizerStatusCommand(plugin));
        addSubCommand(new OptimizerProfileCommand(plugin));
        addAliases("opt");
    }
}
