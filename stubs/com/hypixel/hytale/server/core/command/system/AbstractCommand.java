// Stand-in for the Hytale server's AbstractCommand, written from this project's calls.
package com.hypixel.hytale.server.core.command.system;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCommand {
    private final List<String> names = new ArrayList<>();

    protected AbstractCommand(String name, String descriptionKey) {
        // This stub drops descriptionKey, while Hytale keeps a command's description for help.
        names.add(name);
    }

    public String getName() {
        return names.get(0);
    }

    public void addAliases(String... aliases) {
        names.addAll(List.of(aliases));
    }

    public boolean matches(String word) {
        return names.contains(word.toLowerCase());
    }

    public abstract void run(CommandContext context, List<String> args);
}
