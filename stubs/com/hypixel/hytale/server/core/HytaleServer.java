// Stand-in for the Hytale server: its main plays the host's part for this project's plugin.
package com.hypixel.hytale.server.core;

import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.player.PlayerChatEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.modules.entity.player.ChunkTracker;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import org.bson.BsonDocument;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;

public final class HytaleServer {
    public static final ScheduledExecutorService SCHEDULED_EXECUTOR = Executors.newScheduledThreadPool(1, task -> {
        Thread thread = new Thread(task, "HytaleServer scheduler");
        thread.setDaemon(true);
        return thread;
    });
    private static final World WORLD = new World("default");
    private static JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                System.out.println(line.isBlank() ? "" : handle(line));
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        plugin.disable();
    }

    public static void start() throws Exception {
        BsonDocument manifest = BsonDocument.parse(new String(
                HytaleServer.class.getResourceAsStream("/manifest.json").readAllBytes()));
        String name = manifest.getString("Name").getValue();
        Path dataDirectory = Path.of("mods", manifest.getString("Group").getValue() + "_" + name);
        plugin = (JavaPlugin) Class.forName(manifest.getString("Main").getValue())
                .getConstructor(JavaPluginInit.class).newInstance(new JavaPluginInit(name, dataDirectory));
        plugin.enable();
    }

    /**
     * The join, move, chat, leave and players lines act out by hand what connecting clients do on
     * Hytale's server. Any other line goes to the plugin's command registry, and its replies come
     * back as text.
     */
    public static String handle(String line) {
        String[] words = line.trim().split("\\s+", 3);
        PlayerRef playerRef = Universe.get().getPlayers().stream()
                .filter(p -> p.getUsername().equals(words.length > 1 ? words[1] : null)).findFirst().orElse(null);
        switch (words[0]) {
            case "join":
                // The client asks for view radius 12 and has been sent a few world-map chunks.
                Player player = new Player();
                player.setClientViewRadius(12);
                for (long chunk = 0; chunk < 3; chunk++) {
                    player.getWorldMapTracker().sendChunk(chunk);
                }
                Universe.get().getPlayers().add(new PlayerRef(UUID.nameUUIDFromBytes(words[1].getBytes()), words[1],
                        WORLD.getEntityStore().getStore().addEntity(Player.class, player), new ChunkTracker(8, 4),
                        new Transform(position(words[2]))));
                return words[1] + " joined";
            case "move":
                playerRef.getTransform().setPosition(position(words[2]));
                return words[1] + " moved";
            case "chat":
                plugin.getEventRegistry().dispatch(new PlayerChatEvent(playerRef));
                return "<" + words[1] + "> " + words[2];
            case "leave":
                Universe.get().getPlayers().remove(playerRef);
                playerRef.getReference().getStore().removeEntity(playerRef.getReference());
                plugin.getEventRegistry().dispatch(new PlayerDisconnectEvent(playerRef));
                return words[1] + " left";
            case "players":
                return Universe.get().getPlayers().stream().map(p -> p.getUsername() + " "
                        + p.getTransform().getPosition() + " " + p.getReference().getStore()
                        .getComponent(p.getReference(), Player.class) + " " + p.getChunkTracker())
                        .collect(Collectors.joining("\n"));
            default:
                return plugin.getCommandRegistry().execute(line);
        }
    }

    private static Vector3d position(String xyz) {
        String[] parts = xyz.split("\\s+");
        return new Vector3d(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
    }
}
