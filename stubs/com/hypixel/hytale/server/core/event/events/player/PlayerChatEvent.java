// Stand-in for the Hytale server's PlayerChatEvent, written from this project's calls.
package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.server.core.universe.PlayerRef;

public final class PlayerChatEvent {
    private final PlayerRef sender;

    public PlayerChatEvent(PlayerRef sender) {
        this.sender = sender;
    }

    public PlayerRef getSender() {
        return sender;
    }
}
