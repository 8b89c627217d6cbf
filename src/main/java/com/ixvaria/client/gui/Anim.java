package com.ixvaria.client.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The tiny animation core of the hub: exponential smoothing towards a target value,
 * advanced by the real frame time so the motion feels identical at any framerate.
 *
 * <p>Instances are keyed by any object - a string for screen-level values or the
 * widget itself for per-widget hover state (via {@link #glide(Object, float, float)}),
 * which garbage-collects cleanly when the screen rebuilds its widgets.
 */
public final class Anim {
    /** Keyed in a plain map - string keys must never be weakly collected. */
    private static final Map<Object, float[]> NAMED = new HashMap<>();
    /** Keyed weakly - widget state disappears with the widget on screen rebuilds. */
    private static final Map<Object, float[]> WIDGETS = new WeakHashMap<>();
    /**
     * Set at class load, so the first frame can measure a long gap; frame caps it.
     */
    private static long lastFrame = System.nanoTime();
    private static float frameSeconds;

    private Anim() {
    }

    /** Call once per render frame to advance every smoothing instance. */
    public static void frame() {
        long now = System.nanoTime();
        // Capped at 0.1 s so a stall or the first frame does not jump every value in one step.
        frameSeconds = Math.min(0.1F, (now - lastFrame) / 1_000_000_000F);
        lastFrame = now;
    }

    /**
     * Smoothly approach {@code target}; {@code speed} is the rate constant (higher =
     * snappier). The first call initializes at the target, so nothing flies in from
     * zero on screen open.
     */
    public static float glide(Object key, float target, float speed) {
        float[] value = store(key).computeIfAbsent(key, k -> new float[]{target});
        // Exponential factor: speed 16 at 1/60 s gives 1 - e^-0.267 ≈ 0.234. Two 1/120 s steps
        // give the same result. Until frame() runs, frameSeconds is 0 and nothing moves.
        float factor = 1 - (float) Math.exp(-speed * frameSeconds);
        value[0] += (target - value[0]) * factor;
        // Snaps to the target so values reach it exactly; callers test hover > 0.
        if (Math.abs(target - value[0]) < 0.01F) {
            value[0] = target;
        }
        return value[0];
    }

    /** Glide that starts a freshly created value at {@code from} instead of the target. */
    public static float glideFrom(Object key, float from, float target, float speed) {
        // Seeds only a missing value; an existing one keeps gliding from where it is.
        store(key).computeIfAbsent(key, k -> new float[]{from});
        return glide(key, target, speed);
    }

    /** The map an instance lives in; string keys stay strongly referenced. */
    private static Map<Object, float[]> store(Object key) {
        // Equal strings may be distinct instances, and under weak keys they would vanish once the
        // caller's copy is dropped.
        return key instanceof String ? NAMED : WIDGETS;
    }

    /** Drop an animated value (e.g. when a key changes meaning). */
    public static void reset(Object key) {
        store(key).remove(key);
    }

    /** 0..1 progress of a one-shot reveal that started at {@code startMillis}. */
    public static float since(long startMillis, long durationMillis) {
        return Math.max(0, Math.min(1, (System.currentTimeMillis() - startMillis) / (float) durationMillis));
    }

    /** Eased 0..1 (cubic out) reveal curve. */
    public static float easeOut(float t) {
        // Clamped first, so out-of-range input returns 0 or 1; t = 0.5 gives 0.875.
        t = 1 - Math.max(0, Math.min(1, t));
        return 1 - t * t * t;
    }

    /** A slow 0..1 cosine pulse with the given period. */
    public static float pulse(long periodMillis) {
        // 0 at the start of each period, 1 at its midpoint.
        return (float) (0.5 - 0.5 * Math.cos((System.currentTimeMillis() % periodMillis) / (double) periodMillis
                * Math.PI * 2));
    }
}
