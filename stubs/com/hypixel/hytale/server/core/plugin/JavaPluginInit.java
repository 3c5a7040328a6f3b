// Stand-in for the Hytale server's JavaPluginInit, written from this project's calls.
package com.hypixel.hytale.server.core.plugin;

import java.nio.file.Path;

public record JavaPluginInit(String name, Path dataDirectory) {
}
