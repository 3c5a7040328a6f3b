/*
 * Holds the settings for idle-player optimization and the codec that reads and writes them under
 * keys such as "Enabled" and "IdleViewRadius". Decoding runs each setter lambda, and several of
 * them clamp the value on the way in, so a decoded config always lies inside fixed ranges. Fields
 * start at in-range defaults, so keys absent from the source keep those defaults. Each getter
 * returns its field unchanged, and nothing here writes a field after decoding.
 */
package com.peltatix.optimizer;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

/**
 * Configuration for idle player optimization.
 * Reduces view radius and world map cache for players who are AFK.
 */
public final class IdlePlayerConfig {
    /**
     * The clamps apply only when decoding, not when encoding. For example, IdleViewRadius 10 gives
     * Math.min(6, 10) = 6, then Math.max(2, 6) = 6. IdleViewRadius 0 gives Math.min(6, 0) = 0,
     * then Math.max(2, 0) = 2. IdleMinLoadedRadius uses the narrower 2..4 range, and the two
     * timing values have only lower bounds.
     */
    public static final BuilderCodec<IdlePlayerConfig> CODEC = BuilderCodec
            .builder(IdlePlayerConfig.class, IdlePlayerConfig::new)
            .append(new KeyedCodec<>("Enabled", Codec.BOOLEAN),
                    (cfg, v) -> cfg.enabled = v, cfg -> cfg.enabled)
            .add()
            .append(new KeyedCodec<>("IdleTimeoutSeconds", Codec.INTEGER),
                    (cfg, v) -> cfg.idleTimeoutSeconds = Math.max(30, v), cfg -> cfg.idleTimeoutSeconds)
            .add()
            .append(new KeyedCodec<>("CheckIntervalSeconds", Codec.INTEGER),
                    (cfg, v) -> cfg.checkIntervalSeconds = Math.max(5, v), cfg -> cfg.checkIntervalSeconds)
            .add()
            .append(new KeyedCodec<>("ReduceViewRadius", Codec.BOOLEAN),
                    (cfg, v) -> cfg.reduceViewRadius = v, cfg -> cfg.reduceViewRadius)
            .add()
            .append(new KeyedCodec<>("IdleViewRadius", Codec.INTEGER),
                    (cfg, v) -> cfg.idleViewRadius = Math.max(2, Math.min(6, v)), cfg -> cfg.idleViewRadius)
            .add()
            .append(new KeyedCodec<>("ReduceHotRadius", Codec.BOOLEAN),
                    (cfg, v) -> cfg.reduceHotRadius = v, cfg -> cfg.reduceHotRadius)
            .add()
            .append(new KeyedCodec<>("IdleHotRadius", Codec.INTEGER),
                    (cfg, v) -> cfg.idleHotRadius = Math.max(2, Math.min(6, v)), cfg -> cfg.idleHotRadius)
            .add()
            .append(new KeyedCodec<>("ReduceMinLoadedRadius", Codec.BOOLEAN),
                    (cfg, v) -> cfg.reduceMinLoadedRadius = v, cfg -> cfg.reduceMinLoadedRadius)
            .add()
            .append(new KeyedCodec<>("IdleMinLoadedRadius", Codec.INTEGER),
                    (cfg, v) -> cfg.idleMinLoadedRadius = Math.max(2, Math.min(4, v)), cfg -> cfg.idleMinLoadedRadius)
            .add()
            .append(new KeyedCodec<>("ClearWorldMapCache", Codec.BOOLEAN),
                    (cfg, v) -> cfg.clearWorldMapCache = v, cfg -> cfg.clearWorldMapCache)
            .add()
            .build();

    /**
     * When false, the controller's tick restores every idle player and stops tracking all players.
     */
    private boolean enabled = true;
    /**
     * Decoded values below 30 are raised to 30, so the idle threshold is never shorter than 30
     * seconds.
     */
    private int idleTimeoutSeconds = 90;
    /**
     * Decoded values below 5 are raised to 5.
     */
    private int checkIntervalSeconds = 10;

    // Chunk radius settings
    private boolean reduceViewRadius = true;           // client view radius
    /**
     * The default of 4 sits inside the 2..6 range that decoding enforces.
     */
    private int idleViewRadius = 4;                    // in chunks
    private boolean reduceHotRadius = true;            // chunk tracker hot radius
    private int idleHotRadius = 3;                     // in chunks
    private boolean reduceMinLoadedRadius = true;      // chunk tracker min loaded radius
    /**
     * The default of 2 is the lowest value decoding allows, whose range is 2..4.
     */
    private int idleMinLoadedRadius = 2;               // in chunks

    /**
     * When true, entering idle also empties the player's world map tracker collections.
     */
    private boolean clearWorldMapCache = true;

    public boolean isEnabled() {
        return enabled;
    }

    public int getIdleTimeoutSeconds() {
        return idleTimeoutSeconds;
    }

    public int getCheckIntervalSeconds() {
        return checkIntervalSeconds;
    }

    public boolean isReduceViewRadius() {
        return reduceViewRadius;
    }

    public int getIdleViewRadius() {
        return idleViewRadius;
    }

    public boolean isReduceHotRadius() {
        return reduceHotRadius;
    }

    public int getIdleHotRadius() {
        return idleHotRadius;
    }

    public boolean isReduceMinLoadedRadius() {
        return reduceMinLoadedRadius;
    }

    public int getIdleMinLoadedRadius() {
        return idleMinLoadedRadius;
    }

    public boolean isClearWorldMapCache() {
        return clearWorldMapCache;
    }
}
