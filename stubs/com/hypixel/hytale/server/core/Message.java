// Stand-in for the Hytale server's Message, written from this project's calls.
package com.hypixel.hytale.server.core;

public record Message(String text) {
    public static Message raw(String text) {
        return new Message(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
