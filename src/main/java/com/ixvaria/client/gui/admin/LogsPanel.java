package com.ixvaria.client.gui.admin;

import com.ixvaria.admin.AdminTools;
import com.ixvaria.client.ClientAdminLogs;
import com.ixvaria.client.gui.AdminScreen;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.network.MenuAction;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Recent admin log lines from the server. The first build requests a copy; after that the panel
 * only reloads through its refresh button.
 */
public class LogsPanel implements AdminPanel {

    private static final int LINE = 11;

    /**
     * Static, so the automatic request happens once a session for all instances and rebuilds;
     * later reloads come only from the button. Reset on logout.
     */
    private static boolean requested;

    /** Forgets the request, so the next session's first build asks again. */
    public static void reset() {
        requested = false;
    }

    private int x;
    private int y;
    private int width;

    @Override
    public int build(AdminScreen screen, int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
        if (!requested) {
            requested = true;
            refresh();
        }
        screen.add(new FlatButton(x + width - 80, y, 80, 16,
                Component.translatable("ixvaria.admin.logs.refresh"), FlatButton.Style.NEUTRAL, LogsPanel::refresh));
        // A 26-pixel header, at least one 11-pixel row (the empty message when there are no
        // lines), and 8 pixels padding; 3 lines give 67.
        return 26 + Math.max(1, ClientAdminLogs.lines().size()) * LINE + 8;
    }

    private static void refresh() {
        // The cast applies before the shift, so the tool ordinal lands in bits 40 and up of a
        // long. Reordering AdminTools.Tool changes the value sent.
        ClientActions.send(MenuAction.ADMIN_TOOL, "",
                null, (long) AdminTools.Tool.LOGS.ordinal() << 40);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        Theme.section(g, Component.translatable("ixvaria.admin.logs.title"), x, y + 4);
        List<String> lines = ClientAdminLogs.lines();
        int top = y + 24;
        if (lines.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.admin.logs_empty"), x, top, Theme.FAINT);
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int ly = top + i * LINE;
            // Every even row gets a background stripe.
            if (i % 2 == 0) g.fill(x, ly - 2, x + width, ly - 2 + LINE, Theme.mix(Theme.PANEL, Theme.CARD, 0.5f));
            // A leading "[...]" part is shown as the timestamp.
            int close = line.indexOf(']');
            // Splits at the first ']' past index 0, wherever it is. A line without one gets an
            // empty time column.
            String time = close > 0 ? line.substring(0, close + 1) : "";
            String text = close > 0 ? line.substring(close + 1).trim() : line;
            Theme.text(g, Component.literal(time), x + 4, ly, Theme.FAINT);
            int tx = x + 8 + Theme.font().width(time);
            // The message is cut to the width left after the time column.
            Theme.text(g, Component.literal(Theme.font().plainSubstrByWidth(text, x + width - 4 - tx)), tx, ly, Theme.LIGHT);
        }
    }
}
