// Stand-in for the Hytale server's Config, written from this project's calls.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import org.bson.BsonDocument;
import org.bson.json.JsonWriterSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public final class Config<T> {
    private final Path path;
    private final BuilderCodec<T> codec;
    private volatile T value;

    public Config(Path path, BuilderCodec<T> codec) {
        this.path = path;
        this.codec = codec;
    }

    public CompletableFuture<T> load() {
        try {
            value = codec.decode(Files.exists(path) ? BsonDocument.parse(Files.readString(path)) : new BsonDocument());
            return CompletableFuture.completedFuture(value);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    public T get() {
        return value;
    }

    public CompletableFuture<Void> save() {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, codec.encode(value).toJson(JsonWriterSettings.builder().indent(true).build()));
            return CompletableFuture.completedFuture(null);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
