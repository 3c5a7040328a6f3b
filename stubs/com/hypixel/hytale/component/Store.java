// Stand-in for the Hytale server's Store, written from this project's calls.
package com.hypixel.hytale.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store<ECS> {
    private final ECS externalData;
    private final Map<Ref<ECS>, Map<Class<?>, Object>> entities = new ConcurrentHashMap<>();

    public Store(ECS externalData) {
        this.externalData = externalData;
    }

    public ECS getExternalData() {
        return externalData;
    }

    public <T> Ref<ECS> addEntity(Class<T> type, T component) {
        Ref<ECS> ref = new Ref<>(this);
        entities.put(ref, new ConcurrentHashMap<>(Map.of(type, component)));
        return ref;
    }

    public void removeEntity(Ref<ECS> ref) {
        entities.remove(ref);
    }

    public <T> T getComponent(Ref<ECS> ref, Class<T> type) {
        return type.cast(entities.getOrDefault(ref, Map.of()).get(type));
    }

    boolean contains(Ref<ECS> ref) {
        return entities.containsKey(ref);
    }
}
