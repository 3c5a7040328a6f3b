// Stand-in for the Hytale server's EventRegistry, written from this project's calls.
package com.hypixel.hytale.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

public final class EventRegistry {
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

    public <E> void register(Class<E> type, Consumer<E> listener) {
        listeners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(event -> listener.accept(type.cast(event)));
    }

    public <E> void registerAsync(Class<E> type, Function<CompletableFuture<E>, CompletableFuture<E>> listener) {
        register(type, event -> listener.apply(CompletableFuture.completedFuture(event)).join());
    }

    public void dispatch(Object event) {
        listeners.getOrDefault(event.getClass(), List.of()).forEach(listener -> listener.accept(event));
    }
}
