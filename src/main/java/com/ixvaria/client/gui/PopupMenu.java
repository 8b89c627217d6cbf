package com.ixvaria.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A floating context menu: a small dark card under the cursor with one row
 * per action.
 */
public final class PopupMenu {
    /** One row: labelled, colourable, and wired to what it does. */
    public record Entry(Component label, int color, Runnable action) {}

    private static final int MIN_WIDTH = 150;
    private static final int ROW = 20;

    private final List<Entry> entries;
    private final int x, y, width;

    /** A menu at the cursor, nudged inside the given bounds so it never renders off the edge. */
    public PopupMenu(int mouseX, int mouseY, int maxX, int maxY, List<Entry> entries) {
        this.entries = entries;
        int widest = 0;
        for (Entry entry : entries) widest = Math.max(widest, Theme.font().width(entry.label()));
        // At least 150 wide, otherwise the widest label plus 8 px on each side.
        this.width = Math.max(MIN_WIDTH, widest + 16);
        // Shifted left when the card would cross maxX. With maxX 400 and width 150, x is at most
        // 248.
        this.x = Math.min(mouseX, maxX - width - 2);
        this.y = Math.min(mouseY, maxY - ROW * entries.size() - 2);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** Draws the card on top of whatever the screen rendered—call last. */
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        // Own plane above the screen's content.
        g.pose().pushPose();
        g.pose().translate(0, 0, 400);
        Theme.card(g, x, y, x + width, y + entries.size() * ROW, Theme.SIDEBAR);
        for (int i = 0; i < entries.size(); i++) {
            int ey = y + i * ROW;
            boolean hover = mouseX >= x && mouseX < x + width && mouseY >= ey && mouseY < ey + ROW;
            if (hover) Theme.rect(g, x + 2, ey + 2, x + width - 2, ey + ROW - 2, Theme.CARD_HOVER);
            Entry entry = entries.get(i);
            Theme.text(g, entry.label(), x + 8, ey + 6, entry.color());
        }
        g.pose().popPose();
    }

    /**
     * Routes a click: the row under the cursor runs its action. Clicks off the
     * card are ignored.
     */
    public void click(double mouseX, double mouseY) {
        // A click below the card passes here, but its index is at least the entry count, so the
        // size check below drops it.
        if (mouseX < x || mouseX >= x + width || mouseY < y) return;
        // Rows are 20 px tall: a click 45 px below the top gives index 2.
        int index = (int) ((mouseY - y) / ROW);
        if (index < entries.size()) entries.get(index).action().run();
    }
}
