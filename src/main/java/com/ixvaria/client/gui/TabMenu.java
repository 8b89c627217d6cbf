package com.ixvaria.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A collapsible tab group for a top bar: several tabs clustered into one
 * dropdown.
 * <p>
 * The button carries the active tab's name, so the top bar keeps telling you
 * where you are. It is positioned and added by the owner: the dropdown is this
 * object's business, the button is the layout's.
 */
public final class TabMenu {
    /** One menu row and what choosing it does. */
    public record Entry(Component label, boolean selected, Runnable action) {}

    private static final int ROW = 18;
    private static final int PAD = 4;

    private final List<Entry> entries;
    private final Button button;
    private boolean open;

    public TabMenu(int x, int y, List<Entry> entries) {
        this.entries = entries;
        // The first selected entry names the button. With none selected it reads "more" and is
        // drawn unselected.
        Entry current = entries.stream().filter(Entry::selected).findFirst().orElse(null);
        Component label = (current != null ? current.label().copy() : Component.translatable("ixvaria.menu.more"))
                .append(" \u25be");
        // Sized to the current label only. widthFor gives the largest size, so the layout can
        // reserve room for any selection.
        this.button = new Button(x, y, TopTab.widthFor(label), label, current != null);
    }

    /** The top-bar button; add it as a renderable beside the other tabs. */
    public Button button() {
        return button;
    }

    /** The widest the button can get with any entry selected, so the layout can sum widths. */
    public static int widthFor(List<Entry> entries) {
        // Uses the same " ▾" suffix as the constructor, so the measured width matches the real
        // label.
        int width = TopTab.widthFor(Component.translatable("ixvaria.menu.more").copy().append(" \u25be"));
        for (Entry entry : entries) {
            width = Math.max(width, TopTab.widthFor(entry.label().copy().append(" \u25be")));
        }
        return width;
    }

    private int menuWidth() {
        int label = 0;
        for (Entry entry : entries) label = Math.max(label, Theme.font().width(entry.label()));
        return label + PAD * 2 + 16;
    }

    /** Right-aligned to the button when wider than it, so an end-aligned button keeps its menu on screen. */
    private int menuX() {
        // Example: button from x 300 to 360 with a 120-wide menu → min(300, 240) = 240, so the
        // menu ends at the button's right edge.
        return Math.min(button.getX(), button.getRight() - menuWidth());
    }

    /** The card itself, over everything—style matches context menus. */
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        if (!open) return;
        int x = menuX(), y = button.getBottom() + 2, w = menuWidth();
        g.pose().pushPose();
        g.pose().translate(0, 0, 400);
        Theme.card(g, x, y, x + w, y + entries.size() * ROW + PAD * 2, Theme.SIDEBAR);
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            int ry = y + PAD + i * ROW;
            boolean hover = mouseX >= x && mouseX < x + w && mouseY >= ry && mouseY < ry + ROW;
            if (hover || entry.selected()) {
                Theme.rect(g, x + 2, ry, x + w - 2, ry + ROW, entry.selected() ? Theme.accentSoft() : Theme.CARD);
            }
            if (entry.selected()) g.fill(x + 2, ry + PAD, x + 4, ry + ROW - PAD, Theme.accent());
            Theme.text(g, entry.label(), x + PAD + 8, ry + 5,
                    entry.selected() || hover ? Theme.TEXT : Theme.MUTED);
        }
        g.pose().popPose();
    }

    /**
     * While open, the dropdown claims every click: a row runs its action,
     * anything else just closes the menu.
     */
    public boolean mouseClicked(double mouseX, double mouseY) {
        if (!open) return false;
        // Closed before hit-testing, so every click while open shuts the menu, whether or not a
        // row is hit.
        open = false;
        // y starts after the top padding, so a click in that padding only closes the menu.
        int x = menuX(), y = button.getBottom() + 2 + PAD, w = menuWidth();
        if (mouseX < x || mouseX >= x + w || mouseY < y) return true;
        int index = (int) ((mouseY - y) / ROW);
        // A click below the last row gives an index past the end and is ignored. Picking the
        // already selected entry does nothing.
        if (index < entries.size() && !entries.get(index).selected()) entries.get(index).action().run();
        return true;
    }

    public final class Button extends AbstractButton {
        private final boolean selected;

        Button(int x, int y, int width, Component label, boolean selected) {
            super(x, y, width, TopTab.HEIGHT, label);
            this.selected = selected;
        }

        @Override
        public void onPress() {
            open = !open;
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Animated hover highlight; the selected tab shows its underline instead.
            float hover = Anim.glide(this, !isHovered() && !open || selected ? 0f : 1f, 16);
            if (hover > 0) {
                g.fill(getX(), getY(), getRight(), getBottom(), Theme.alpha(Theme.CARD, hover * 0.7f));
            }
            int color = selected ? Theme.TEXT : Theme.mix(Theme.MUTED, Theme.TEXT, hover);
            Theme.centered(g, getMessage(), getX() + width / 2, getY() + (height - 7) / 2, color);
            if (selected) {
                // Keyed by row y, not by this button, so the underline's glide state belongs to
                // the bar row.
                String key = "tabline@" + getY();
                float lineX = Anim.glide(key + "x", getX() + 6, 14);
                float lineW = Anim.glide(key + "w", width - 12, 14);
                g.fill(Math.round(lineX), getBottom() - 2, Math.round(lineX + lineW), getBottom(), Theme.accent());
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
