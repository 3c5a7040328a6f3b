/*
 * Replies with one line per online player, giving the controller's idle flag and three radii, then
 * one heap line. The view radius comes from the Player component through the controller, and the
 * hot and minimum-loaded radii come from the chunk tracker by reflection.
 */
package com.peltatix.optimizer;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;

/**
 * Radii are read as the controller reads them, so the listing shows what it changed.
 */
final class OptimizerProfileCommand extends CommandBase {

    private final OptimizerPlugin plugin;

    OptimizerProfileCommand(OptimizerPlugin plugin) {
        super("profile", "optimizer.command.profile.desc");
        this.plugin = plugin;
    }

    @Override
    protected void executeSync(CommandContext context) {
        IdlePlayerController controller = plugin.getController();
        for (PlayerRef playerRef : Universe.get().getPlayers()) {
            // A player with no state, such as one the controller has not tracked, is reported as
            // active.
            IdlePlayerController.PlayerIdleState state = controller.playerStates.get(playerRef.getUuid());
            String radii;
            try {
                Object chunkTracker = ReflectionAccess.getChunkTrackerInternal(playerRef);
                radii = String.format("view=%d hot=%d minLoaded=%d",
                        controller.getPlayerComponent(playerRef).getViewRadius(),
                        ReflectionAccess.getHotRadiusInternal(chunkTracker),
                        ReflectionAccess.getMinLoadedRadiusInternal(chunkTracker));
            } catch (Throwable t) {
                // A missing Player component or chunk tracker lands here.
                radii = "radii unavailable";
            }
            context.sendMessage(Message.raw(playerRef.getUsername() + ": "
                    + (state != null && state.wasIdle ? "idle " : "active ") + radii));
        }
        Runtime runtime = Runtime.getRuntime();
        // Shifting right by 20 divides bytes by 1,048,576 and truncates, so 268,435,456 bytes
        // prints as 256; in use is allocated heap minus its free part, shown against the maximum
        // heap.
        context.sendMessage(Message.raw(String.format("Heap in use: %d MB of %d MB",
                (runtime.totalMemory() - runtime.freeMemory()) >> 20, runtime.maxMemory() >> 20)));
    }
}
