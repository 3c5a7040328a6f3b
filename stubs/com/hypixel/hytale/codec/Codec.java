// Stand-in for the Hytale server's Codec, written from this project's calls.
package com.hypixel.hytale.codec;

import org.bson.BsonBoolean;
import org.bson.BsonInt32;
import org.bson.BsonValue;

import java.util.function.Function;

public record Codec<T>(Function<BsonValue, T> decoder, Function<T, BsonValue> encoder) {
    public static final Codec<Boolean> BOOLEAN = new Codec<>(v -> v.asBoolean().getValue(), BsonBoolean::valueOf);
    public static final Codec<Integer> INTEGER = new Codec<>(v -> v.asNumber().intValue(), BsonInt32::new);
}
