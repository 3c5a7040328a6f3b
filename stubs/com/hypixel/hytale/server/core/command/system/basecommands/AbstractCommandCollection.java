// Stand-in for the Hytale server's AbstractCommandCollection, written from this project's calls.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCommandCollection extends AbstractCommand {
    private final List<AbstractCommand> subCommands = new ArrayList<>();

    protected AbstractCommandCollection(String name, String descriptionKey) {
        super(name, descriptionKey);
    }

    public void addSubCommand(AbstractCommand command) {
        subCommands.add(command);
    }

    @Override
    public void run(CommandContext context, List<String> args) {
        subCommands.stream().filter(command -> !args.isEmpty() && command.matches(args.get(0))).findFirst()
                .ifPresentOrElse(command -> command.run(context, args.subList(1, args.size())),
                        () -> context.sendMessage(Message.raw("Subcommands: "
                                + subCommands.stream().map(AbstractCommand::getName).toList())));
    }
}
