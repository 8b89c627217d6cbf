package com.ixvaria.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;

/** Personal client options for the Ixvaria visuals, saved locally between sessions. */
public final class ClientSettings {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** How big the minimap corner reads, in screen pixels. */
    public enum MinimapSize {
        SMALL(72),
        MEDIUM(96),
        LARGE(128);

        /** Its size in pixels. */
        public final int pixels;

        MinimapSize(int pixels) {
            this.pixels = pixels;
        }
    }

    /** The options as they are laid out on disk. */
    private static final class Values {
        boolean showBorders = true;
        boolean showUndergroundBorders = true;
        boolean showMinimap = true;
        MinimapSize minimapSize = MinimapSize.MEDIUM;
        boolean minimapOnRight = false;
        boolean showCoordinates = true;
        boolean showEntryBanner = true;
        float minimapZoom = 1.0f;
        // The compass strip at the top of the screen.
        boolean showCompass = true;
        // The [Country] tags in chat, when the server shows them.
        boolean showChatTags = true;
    }

    /**
     * Null until the first read, when it is loaded from disk.
     */
    private static Values values;

    private ClientSettings() {}

    private static Values get() {
        if (values == null) load();
        return values;
    }

    /** Whether the border fence is drawn at all. */
    public static boolean showBorders() {
        return get().showBorders;
    }

    /** Whether the border fence is still drawn while the player is underground. */
    public static boolean showUndergroundBorders() {
        return get().showUndergroundBorders;
    }

    /** Whether the minimap corner is on at all. */
    public static boolean showMinimap() {
        return get().showMinimap;
    }

    public static MinimapSize minimapSize() {
        // Gson leaves an enum null for an unknown name or an explicit null, so this falls back to
        // medium.
        return get().minimapSize == null ? MinimapSize.MEDIUM : get().minimapSize;
    }

    /** Whether the minimap corner hugs the right edge instead of the left. */
    public static boolean minimapOnRight() {
        return get().minimapOnRight;
    }

    /** Whether the coordinates are shown. */
    public static boolean showCoordinates() {
        return get().showCoordinates;
    }

    /** Whether the compass strip is drawn at the top of the screen. */
    public static boolean showCompass() {
        return get().showCompass;
    }

    /**
     * Each setter writes the whole file at once.
     */
    public static void setShowCompass(boolean compass) {
        get().showCompass = compass;
        save();
    }

    /** Whether [Country] chat tags are kept (the server's CHAT_TAGS must allow them too). */
    public static boolean showChatTags() {
        return get().showChatTags;
    }

    /** Whether the entry banner is shown. */
    public static boolean showEntryBanner() {
        return get().showEntryBanner;
    }

    /** The zoom presets the minimap steps through. */
    private static final float[] ZOOMS = {0.5f, 1.0f, 2.0f, 4.0f};

    /** The minimap's current zoom, one when unset or invalid. */
    public static float minimapZoom() {
        // A zero, negative or NaN zoom from a hand-edited file reads as one.
        float z = get().minimapZoom;
        return z > 0 ? z : 1.0f;
    }

    /** Steps to the next zoom preset, wrapping around, and saves it. */
    public static float cycleMinimapZoom() {
        // A zoom matching no preset jumps to the first, 0.5; 4.0 wraps to 0.5. Exact float compare
        // holds because saved values come from these same literals.
        float current = minimapZoom();
        float next = ZOOMS[0];
        for (int i = 0; i < ZOOMS.length; i++) {
            if (ZOOMS[i] == current) next = ZOOMS[(i + 1) % ZOOMS.length];
        }
        get().minimapZoom = next;
        save();
        return next;
    }

    public static void setShowBorders(boolean show) {
        get().showBorders = show;
        save();
    }

    public static void setShowUndergroundBorders(boolean show) {
        get().showUndergroundBorders = show;
        save();
    }

    public static void setShowMinimap(boolean show) {
        get().showMinimap = show;
        save();
    }

    public static void setMinimapSize(MinimapSize size) {
        get().minimapSize = size;
        save();
    }

    public static void setMinimapOnRight(boolean right) {
        get().minimapOnRight = right;
        save();
    }

    public static void setShowCoordinates(boolean show) {
        get().showCoordinates = show;
        save();
    }

    public static void setShowEntryBanner(boolean show) {
        get().showEntryBanner = show;
        save();
    }

    /** The settings file in the game directory, shared by all servers. */
    private static Path file() {
        // One file per game directory, so the options follow the player across servers.
        Path dir = Minecraft.getInstance().gameDirectory.toPath().resolve("ixvaria");
        return dir.resolve("settings.json");
    }

    /**
     * Starts from defaults so a missing, empty or broken file still leaves usable values; Gson
     * gives null for empty input, and fields absent from the file keep their defaults.
     */
    private static void load() {
        values = new Values();
        Path path = file();
        if (!Files.exists(path)) return;
        try {
            Values loaded = GSON.fromJson(Files.readString(path), Values.class);
            if (loaded != null) values = loaded;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not read settings from {}", path, e);
        }
    }

    /**
     * A failed write is only logged; the in-memory value still holds until restart.
     */
    private static void save() {
        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(values));
        } catch (IOException e) {
            LOGGER.warn("Could not save settings to {}", path, e);
        }
    }
}
