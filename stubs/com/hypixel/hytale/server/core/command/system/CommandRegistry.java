// Stand-in for the Hytale server's CommandRegistry, written from this project's calls.
package com.hypixel.hytale.server.core.command.system;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CommandRegistry {
    private final List<AbstractCommand> commands = new CopyOnWriteArrayList<>();

    public void registerCommand(AbstractCommand command) {
        commands.add(command);
    }

    public String execute(String line) {
        List<String> words = List.of(line.trim().split("\\s+"));
        CommandContext context = new CommandContext(new StringBuilder());
        commands.stream().filter(command -> command.matches(words.get(0))).findFirst().ifPresentOrElse(
                command -> command.run(context, words.subList(1, words.size())),
                () -> context.replies().append("Unknown command: ").append(words.get(0)));
        return context.replies().toString().trim();
    }
}
