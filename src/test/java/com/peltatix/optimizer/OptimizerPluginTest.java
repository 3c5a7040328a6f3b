/*
 * Starts the plugin once through HytaleServer, joins two players, and then checks in fixed order:
 * start-up logging, config clamping, idling, the status and profile replies, restoring on movement
 * and chat, leaving, and reload. Each test relies on the state the previous one left, and log
 * lines are read from captured System.out.
 */
package com.peltatix.optimizer;

import com.hypixel.hytale.server.core.HytaleServer;
import org.bson.BsonDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One stand-in server for all tests, run in order, so the 30 s idle timeout is waited out twice.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OptimizerPluginTest {

    /**
     * Matches the data directory the server builds from the manifest: mods, then Group_Name.
     */
    private static final Path CONFIG = Path.of("mods/com.peltatix_Optimizer/config.json");
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * The players listing prints the Player component's text followed by the chunk tracker's, so
     * these strings match a lowered or a restored player.
     */
    private static final String LOWERED = "view=6 map=0 hot=3 minLoaded=2";
    private static final String RESTORED = "view=12 map=0 hot=8 minLoaded=4";

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // IdleViewRadius 10 and IdleMinLoadedRadius 0 are out of range; the order 2 test expects
        // them saved as 6 and 2, and the absent IdleHotRadius written as 3.
        Files.writeString(CONFIG, "{\"IdleTimeoutSeconds\": 30, \"CheckIntervalSeconds\": 5,"
                + " \"IdleViewRadius\": 10, \"IdleMinLoadedRadius\": 0}");
        // Redirected with autoflush before start, so the setup and start log lines land in LOG.
        System.setOut(new PrintStream(LOG, true));
        HytaleServer.start();
        run("join a 0 64 0");
        run("join b 10 64 10");
    }

    private static String run(String line) {
        return HytaleServer.handle(line);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 polls 500 ms apart, about 50 s, which covers the 30 s timeout plus a 5 s check
        // interval.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(500);
        }
        assertTrue(condition.getAsBoolean(), run("players"));
    }

    @Test
    @Order(1)
    void startRegistersCommand() {
        assertTrue(LOG.toString().contains("Optimizer started, checking every 5 s"));
        assertEquals("Subcommands: [reload, status, profile]", run("opt"));
    }

    @Test
    @Order(2)
    void configIsClampedAndKeepsDefaults() throws Exception {
        BsonDocument saved = BsonDocument.parse(Files.readString(CONFIG));
        assertEquals(6, saved.getInt32("IdleViewRadius").getValue());
        assertEquals(2, saved.getInt32("IdleMinLoadedRadius").getValue());
        assertEquals(3, saved.getInt32("IdleHotRadius").getValue());
    }

    @Test
    @Order(3)
    void idlePlayersAreLowered() throws Exception {
        // With limit -1, split gives one more piece than there are matches, so 3 means LOWERED
        // appears exactly twice, once for each player.
        await(() -> run("players").split(LOWERED, -1).length == 3);
        assertTrue(LOG.toString().contains("Applied idle optimizations for player"));
    }

    @Test
    @Order(4)
    void statusShowsSettingsAndIdlePlayers() {
        // matches needs the whole reply, and the dot does not cross newlines, so the settings must
        // fit on one line.
        assertTrue(run("optimizer status").matches(
                "Optimizer enabled\nSettings: .*\\(IdleViewRadius 6\\).*\nPlayers tracked: 2, idle: 2"));
    }

    @Test
    @Order(5)
    void profileListsRadiiAndHeap() {
        assertTrue(run("opt profile").matches(
                "a: idle view=6 hot=3 minLoaded=2\nb: idle view=6 hot=3 minLoaded=2\nHeap in use: .*"));
    }

    @Test
    @Order(6)
    void movingOrChattingRestores() throws Exception {
        // b moves 0.3 blocks and a moves 2; the next assertion expects only a to be restored, so
        // the small move must not count as activity.
        run("move b 10.3 64 10");
        run("move a 2 64 0");
        await(() -> LOG.toString().contains("Restored normal settings for player"));
        assertTrue(run("players").matches("(?s)a .* " + RESTORED + "\nb .* " + LOWERED));
        run("chat b hello");
        await(() -> run("players").split(RESTORED, -1).length == 3);
    }

    @Test
    @Order(7)
    void leaveDropsState() throws Exception {
        run("leave a");
        await(() -> run("opt status").endsWith("Players tracked: 1, idle: 0"));
    }

    @Test
    @Order(8)
    void reloadPutsConfigInForceOrKeepsIt() throws Exception {
        // Waits until b has idled again, so that disabling has a lowered player to restore.
        await(() -> run("players").contains(LOWERED));
        Files.writeString(CONFIG, "{\"Enabled\": false}");
        assertTrue(run("opt reload").contains("Enabled false"));
        await(() -> run("opt status").endsWith("Players tracked: 0, idle: 0"));
        await(() -> run("players").contains(RESTORED));
        // With an unparsable file the reload must fail, and status must still show the disabled
        // settings from the last good load.
        Files.writeString(CONFIG, "{broken");
        assertTrue(run("opt reload").startsWith("Reload failed"));
        assertTrue(run("opt status").startsWith("Optimizer disabled"));
    }
}
