// Stand-in for the Hytale server's BuilderCodec, written from this project's calls.
package com.hypixel.hytale.codec.builder;

import com.hypixel.hytale.codec.KeyedCodec;
import org.bson.BsonDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class BuilderCodec<T> {
    private final Supplier<T> constructor;
    private final List<Field<T, ?>> fields = new ArrayList<>();
    private Field<T, ?> pending;

    private BuilderCodec(Supplier<T> constructor) {
        this.constructor = constructor;
    }

    public static <T> BuilderCodec<T> builder(Class<T> type, Supplier<T> constructor) {
        return new BuilderCodec<>(constructor);
    }

    public <F> BuilderCodec<T> append(KeyedCodec<F> codec, BiConsumer<T, F> setter, Function<T, F> getter) {
        pending = new Field<>(codec, setter, getter);
        return this;
    }

    public BuilderCodec<T> add() {
        fields.add(pending);
        return this;
    }

    public BuilderCodec<T> build() {
        return this;
    }

    public T decode(BsonDocument document) {
        T value = constructor.get();
        fields.forEach(field -> field.decode(document, value));
        return value;
    }

    public BsonDocument encode(T value) {
        BsonDocument document = new BsonDocument();
        fields.forEach(field -> field.encode(value, document));
        return document;
    }

    private record Field<T, F>(KeyedCodec<F> keyed, BiConsumer<T, F> setter, Function<T, F> getter) {
        void decode(BsonDocument document, T value) {
            if (document.containsKey(keyed.key())) {
                setter.accept(value, keyed.codec().decoder().apply(document.get(keyed.key())));
            }
        }

        void encode(T value, BsonDocument document) {
            document.put(keyed.key(), keyed.codec().encoder().apply(getter.apply(value)));
        }
    }
}
