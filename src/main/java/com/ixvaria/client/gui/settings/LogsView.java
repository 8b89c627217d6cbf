/*
 * Draws a list of log entries as rows, each with its translated message and how long ago it
 * happened, and scrolls one row per wheel step. init must supply the list and bounds before render
 * or mouseScrolled run. The scroll offset is static, so it is shared by every instance and kept
 * between openings.
 */
package com.ixvaria.client.gui.settings;

import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.LogEntry;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** the country's activity log */
public class LogsView {
    private static final int ROW = 22;
    private static int scroll;

    private List<LogEntry> logs;
    private int x, y, w, h;

    public void init(List<LogEntry> logs, int x, int y, int w, int h) {
        this.logs = logs;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    private int capacity() {
        return h / ROW;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY) {
        if (logs.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.logs.empty"), x, y + 4, Theme.FAINT);
            return;
        }
        // Clamped here because the list may shrink between frames; e.g. 10 entries and h 100 give
        // capacity 4, so scroll stays within 0..6.
        scroll = Mth.clamp(scroll, 0, Math.max(0, logs.size() - capacity()));
        long now = System.currentTimeMillis();
        for (int i = 0; i < Math.min(capacity(), logs.size() - scroll); i++) {
            LogEntry entry = logs.get(scroll + i);
            int rowY = y + i * ROW;
            Theme.rect(g, x, rowY, x + w, rowY + ROW - 3, Theme.CARD);
            Component message = message(entry);
            // The message is cut to w - 60 pixels, leaving room for the age drawn at the right
            // edge.
            Theme.text(g, Component.literal(Theme.font().plainSubstrByWidth(message.getString(), w - 60)),
                    x + 6, rowY + 6, Theme.TEXT);
            Component ago = ago(now - entry.time());
            Theme.text(g, ago, x + w - 6 - Theme.font().width(ago), rowY + 6, Theme.FAINT);
        }
    }

    /** arguments are either translation keys or plain strings */
    private static Component message(LogEntry entry) {
        // Arguments starting with "ixvaria." are translated. Anything else is shown as written.
        var args = entry.args().stream()
                .map(arg -> arg.startsWith("ixvaria.") ? Component.translatable(arg) : Component.literal(arg))
                .toArray();
        return Component.translatable(entry.key(), args);
    }

    private static Component ago(long millis) {
        long minutes = millis / 60_000;
        // Integer division buckets the age: 59 seconds shows now, 90 minutes shows 1 hour, 49
        // hours shows 2 days.
        if (minutes < 1) return Component.translatable("ixvaria.logs.now");
        if (minutes < 60) return Component.translatable("ixvaria.logs.minutes", minutes);
        long hours = minutes / 60;
        if (hours < 24) return Component.translatable("ixvaria.logs.hours", hours);
        return Component.translatable("ixvaria.logs.days", hours / 24);
    }

    public boolean mouseScrolled(double mx, double my, double delta) {
        if (mx < x || mx >= x + w || my < y || my >= y + h) return false;
        // Wheel up lowers the offset by one row; only the lower bound is kept here, and the next
        // render applies the upper bound.
        scroll = Math.max(0, scroll - (int) Math.signum(delta));
        return true;
    }
}
