// Stand-in for the Hytale server's KeyedCodec, written from this project's calls.
package com.hypixel.hytale.codec;

public record KeyedCodec<T>(String key, Codec<T> codec) {
}
