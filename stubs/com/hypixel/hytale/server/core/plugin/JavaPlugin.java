// Stand-in for the Hytale server's JavaPlugin, written from this project's calls.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.util.Config;

public abstract class JavaPlugin {
    private final JavaPluginInit init;
    private final HytaleLogger logger;
    private final CommandRegistry commandRegistry = new CommandRegistry();
    private final EventRegistry eventRegistry = new EventRegistry();

    protected JavaPlugin(JavaPluginInit init) {
        this.init = init;
        this.logger = new HytaleLogger(init.name());
    }

    public HytaleLogger getLogger() {
        return logger;
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    public EventRegistry getEventRegistry() {
        return eventRegistry;
    }

    protected <T> Config<T> withConfig(BuilderCodec<T> codec) {
        return new Config<>(init.dataDirectory().resolve("config.json"), codec);
    }

    protected abstract void setup();

    protected abstract void start();

    protected abstract void shutdown();

    public final void enable() {
        setup();
        start();
    }

    public final void disable() {
        shutdown();
    }
}
