// Stand-in for the Hytale server's CommandBase, written from this project's calls.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

import java.util.List;

public abstract class CommandBase extends AbstractCommand {
    protected CommandBase(String name, String descriptionKey) {
        super(name, descriptionKey);
    }

    protected abstract void executeSync(CommandContext context);

    @Override
    public void run(CommandContext context, List<String> args) {
        executeSync(context);
    }
}
