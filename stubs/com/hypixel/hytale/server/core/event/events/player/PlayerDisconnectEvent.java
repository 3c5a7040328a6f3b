// Stand-in for the Hytale server's PlayerDisconnectEvent, written from this project's calls.
package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.server.core.universe.PlayerRef;

public final class PlayerDisconnectEvent {
    private final PlayerRef playerRef;

    public PlayerDisconnectEvent(PlayerRef playerRef) {
        this.playerRef = playerRef;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }
}
