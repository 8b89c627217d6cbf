package com.ixvaria.admin;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * An append-only record of admin-relevant events, kept on disk so it survives restarts.
 *
 * <p>What lands here: every admin command run, every use of an admin GUI tool, bypass on/off,
 * and changes to server rules.
 *
 * <p>Side: server. Storage: {@code <world>/ixvaria/moderation.log}, one line per entry,
 * newest last, loaded lazily and capped in memory at {@link #KEPT} lines.
 */
public final class ModerationLog {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int KEPT = 500;
    /**
     * Newest entry at the head. Both loading and recording use addFirst.
     */
    private static final Deque<String> RECENT = new ArrayDeque<>();
    /** The file the cached lines were read from, so switching worlds reloads them. */
    private static Path loadedFrom;

    private ModerationLog() {}

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("ixvaria").resolve("moderation.log");
    }

    /** Appends one line, timestamped. */
    public static synchronized void record(MinecraftServer server, String text) {
        String line = "[" + LocalDateTime.now().format(TIME) + "] " + text;
        // Loads this world's lines first, so the new line joins the right cache rather than one
        // left from another world.
        recent(server);
        RECENT.addFirst(line);
        while (RECENT.size() > KEPT) RECENT.removeLast();
        try {
            Path path = file(server);
            Files.createDirectories(path.getParent());
            // A failed write only logs a warning. The line then shows in memory until the cache
            // reloads but is not on disk.
            Files.writeString(path, line + System.lineSeparator(),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            LOGGER.warn("Could not write the moderation log", e);
        }
    }

    /** The most recent lines, newest first, capped at {@link #KEPT}. */
    public static synchronized List<String> recent(MinecraftServer server) {
        Path path = file(server);
        // True on the first call, when loadedFrom is null, and after the world path changes.
        if (!path.equals(loadedFrom)) {
            loadedFrom = path;
            RECENT.clear();
            if (Files.exists(path)) {
                try {
                    List<String> lines = Files.readAllLines(path);
                    // Reads only the last KEPT lines. Nothing here trims the file itself, which
                    // only grows.
                    for (int i = Math.max(0, lines.size() - KEPT); i < lines.size(); i++) {
                        // addFirst reverses the file order, so the result is newest first.
                        RECENT.addFirst(lines.get(i));
                    }
                } catch (IOException e) {
                    LOGGER.warn("Could not read the moderation log", e);
                }
            }
        }
        // Returns an immutable snapshot, so callers never see later records.
        return List.copyOf(RECENT);
    }

}
