// Stand-in for the Hytale server's CommandContext, written from this project's calls.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;

public record CommandContext(StringBuilder replies) {
    public void sendMessage(Message message) {
        replies.append(message).append('\n');
    }
}
