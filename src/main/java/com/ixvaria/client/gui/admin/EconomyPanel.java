/*
 * Builds and draws the admin economy panel: four payment-mode cards in a two-by-two grid, then a
 * context card whose fields and status line depend on the chosen mode. build reads the mode from
 * the shared drafts, adds cards and fields to the screen, and records layout positions and field
 * notes that render reads back, so render must follow build. Choosing a card stores the mode as a
 * draft and refreshes the screen, which rebuilds the panel with the new mode's fields.
 */
package com.ixvaria.client.gui.admin;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.gui.AdminScreen;
import com.ixvaria.client.gui.Anim;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.network.AdminInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Questions instead of a technical form. The payment mode is the head of the panel: everything
 * that mode needs shows up below it, and nothing else.
 */
public class EconomyPanel implements AdminPanel {

    /**
     * Array order sets grid position: indexes 0 and 1 fill the first row, 2 and 3 the second.
     */
    private static final String[] MODES = {"auto", "items", "vault", "command"};
    private static final int CARD_H = 50;
    private static final int GAP = 8;
    private static final int FIELD_ROW = 34;

    /**
     * One entry per field added in build: label key, description key, and the row's y as a string
     * that render parses back.
     */
    private final List<String[]> notes = new ArrayList<>();
    private int x;
    private int y;
    private int width;
    private int contextTop;
    private int contextBottom;
    /**
     * Trimmed and lowercased, so " Vault" still matches the vault card; any value outside the four
     * modes takes the default branches in both build and render.
     */
    private String mode;
    private int itemPreviewX;
    private int itemPreviewY;

    @Override
    public int build(AdminScreen screen, int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.mode = AdminDrafts.get(ServerSetting.ECONOMY).trim().toLowerCase(Locale.ROOT);
        // Cleared because build runs again on every refresh; without this, the previous mode's
        // field labels would still be drawn.
        notes.clear();

        // Two cards per row share the width minus one gap; for width 300, each card is (300 - 8) /
        // 2 = 146 wide.
        int cardW = (width - GAP) / 2;
        int cardsTop = y + 28;
        for (int i = 0; i < MODES.length; i++) {
            String option = MODES[i];
            int cx = x + (i % 2) * (cardW + GAP);
            int cy = cardsTop + (i / 2) * (CARD_H + GAP);
            // Only the card matching the current mode is selected; pressing another card stores
            // its option as a draft and rebuilds.
            screen.add(new ChoiceCard(cx, cy, cardW, option, option.equals(mode),
                    () -> {
                        AdminDrafts.set(ServerSetting.ECONOMY, option);
                        screen.refresh();
                    }));
        }

        // The context block below both rows of cards, then the fields belonging to the mode.
        this.contextTop = cardsTop + 2 * (CARD_H + GAP) + 4;
        // Field rows start 26 below the context card's top, leaving room for the section title
        // drawn at contextTop + 9.
        int cy = contextTop + 26;
        switch (mode) {
            case "items" -> {
                field(screen, ServerSetting.CURRENCY, cy, 200);
                this.itemPreviewX = x + width - 12 - 200 - 26;
                this.itemPreviewY = cy + 8;
                cy += FIELD_ROW;
            }
            case "command" -> {
                field(screen, ServerSetting.CURRENCY_NAME, cy, 120);
                cy += FIELD_ROW;
                field(screen, ServerSetting.WITHDRAW_COMMAND, cy, Math.min(260, width / 2));
                cy += FIELD_ROW;
                field(screen, ServerSetting.DEPOSIT_COMMAND, cy, Math.min(260, width / 2));
                cy += FIELD_ROW;
            }
            default -> {
                // Room for the status line.
                cy += 22;
            }
        }
        // The returned height runs from the question at y to 6 below the last row; with no fields
        // it is 28 + 2 * 58 + 4 + 26 + 22 + 6 = 202.
        this.contextBottom = cy + 6;
        return contextBottom - y;
    }

    private void field(AdminScreen screen, ServerSetting s, int rowY, int fieldW) {
        // The row y is stored as text so it fits in the same String array as the keys.
        notes.add(new String[]{s.key(), s.descriptionKey(), String.valueOf(rowY)});
        // Inputs sit flush right, 12 pixels inside the card and 9 below the row top; each edit
        // goes through AdminDrafts.set, which drops the draft when the text matches the server's
        // value.
        screen.add(new FlatInput(x + width - 12 - fieldW, rowY + 9, fieldW, 16,
                Component.literal(s.defaultValue()), AdminDrafts.get(s), 256, v -> AdminDrafts.set(s, v)));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        Theme.scaled(g, Component.translatable("ixvaria.admin.economy.question"), x, y, 1.2f, Theme.TEXT);
        Theme.text(g, Component.translatable("ixvaria.admin.economy.subtitle"), x, y + 13, Theme.FAINT);

        Theme.card(g, x, contextTop, x + width, contextBottom, Theme.CARD);
        // An accent bar on the card's left edge marks an unsaved mode change.
        if (AdminDrafts.dirty(ServerSetting.ECONOMY)) {
            g.fill(x, contextTop + 6, x + 2, contextBottom - 6, Theme.accent());
        }
        Theme.section(g, Component.translatable("ixvaria.admin.economy." + mode + ".title"),
                x + 12, contextTop + 9);

        AdminInfo info = ClientServerSettings.info();
        switch (mode) {
            case "items" -> {
                // The preview follows the draft currency text, so it updates while the admin
                // types; when the looked-up item is air, a question mark in the danger color is
                // drawn instead.
                Item item = ClientServerSettings.item(AdminDrafts.get(ServerSetting.CURRENCY));
                g.fill(itemPreviewX - 1, itemPreviewY - 1, itemPreviewX + 19, itemPreviewY + 19, Theme.INPUT);
                if (item != Items.AIR) g.renderItem(new ItemStack(item), itemPreviewX + 1, itemPreviewY + 1);
                else Theme.centered(g, Component.literal("?"), itemPreviewX + 9, itemPreviewY + 5, Theme.DANGER);
            }
            case "vault" -> statusLine(g,
                    info.available("vault") ? "ixvaria.admin.economy.vault.found"
                            : "ixvaria.admin.economy.vault.missing",
                    info.available("vault"));
            case "command" -> {
            }
            default -> statusLine(g, "ixvaria.admin.economy.auto.now", true,
                    economyName(info.activeEconomy()));
        }

        for (String[] n : notes) {
            // Each label is drawn 8 below its row top and its description 12 lower, cut to half
            // the width minus 20 pixels.
            int ny = Integer.parseInt(n[2]);
            Theme.text(g, Component.translatable(n[0]), x + 12, ny + 8, Theme.TEXT);
            String note = Theme.font().plainSubstrByWidth(
                    Component.translatable(n[1]).getString(), width / 2 - 20);
            Theme.text(g, Component.literal(note), x + 12, ny + 20, Theme.FAINT);
        }
    }

    private void statusLine(GuiGraphics g, String key, boolean good, Object... args) {
        // The status line uses the row where fields would start, so it suits only modes without
        // fields; wrapped text shows at most two lines.
        int ly = contextTop + 28;
        g.fill(x + 12, ly + 2, x + 16, ly + 6, good ? Theme.SUCCESS : Theme.WARNING);
        List<FormattedCharSequence> wrapped = Theme.font().split(Component.translatable(key, args), width - 40);
        for (int i = 0; i < Math.min(2, wrapped.size()); i++) {
            g.drawString(Theme.font(), wrapped.get(i), x + 22, ly + i * 10, Theme.LIGHT, false);
        }
    }

    /** Localized economy name; an empty id renders as a dash. */
    static Component economyName(String id) {
        // An empty id gives a dash instead of a translation key with an empty segment.
        return id.isEmpty() ? Component.literal("—")
                : Component.translatable("ixvaria.admin.economy." + id + ".name");
    }

    /** One selectable economy: check, name, description, status badge. */
    private static final class ChoiceCard extends AbstractButton {

        private final String option;
        private final boolean selected;
        private final Runnable select;

        ChoiceCard(int x, int y, int width, String option, boolean selected, Runnable select) {
            super(x, y, width, CARD_H, economyName(option));
            this.option = option;
            this.selected = selected;
            this.select = select;
        }

        @Override
        public void onPress() {
            if (!selected) select.run();
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            float hover = Anim.glide(this, isHovered() && !selected ? 1f : 0f, 16f);
            int bg = selected ? Theme.accentSoft() : Theme.mix(Theme.CARD, Theme.CARD_HOVER, hover);
            Theme.card(g, getX(), getY(), getRight(), getBottom(), bg);
            if (selected) g.renderOutline(getX(), getY(), this.width, this.height, Theme.accent());
            g.fill(getX() + 10, getY() + 10, getX() + 16, getY() + 16,
                    selected ? Theme.accent() : Theme.LINE);
            if (selected) g.fill(getX() + 12, getY() + 12, getX() + 14, getY() + 14, Theme.onAccent());
            Theme.text(g, getMessage(), getX() + 22, getY() + 9, Theme.TEXT);
            badge(g);
            List<FormattedCharSequence> wrapped = Theme.font().split(
                    Component.translatable("ixvaria.admin.economy." + option + ".desc"), width - 20);
            for (int i = 0; i < Math.min(2, wrapped.size()); i++) {
                g.drawString(Theme.font(), wrapped.get(i), getX() + 10, getY() + 23 + i * 10,
                        Theme.MUTED, false);
            }
        }

        private void badge(GuiGraphics g) {
            AdminInfo info = ClientServerSettings.info();
            Component text;
            int color;
            // Badge priority: the active economy reads "in use", but auto always reads
            // "recommended". Other options read "ready" when the server reports them available.
            // Otherwise command reads "not set" and the rest read "not found".
            if (option.equals(info.activeEconomy()) && !option.equals("auto")) {
                text = Component.translatable("ixvaria.admin.badge.in_use");
                color = Theme.SUCCESS;
            } else if (option.equals("auto")) {
                text = Component.translatable("ixvaria.admin.badge.recommended");
                color = Theme.accent();
            } else if (info.available(option)) {
                text = Component.translatable("ixvaria.admin.badge.ready");
                color = Theme.LIGHT;
            } else {
                text = Component.translatable(option.equals("command")
                        ? "ixvaria.admin.badge.not_set" : "ixvaria.admin.badge.not_found");
                color = Theme.FAINT;
            }
            // Badge width is the text width plus 8, placed so it ends 8 pixels inside the card's
            // right edge.
            int bw = Theme.font().width(text) + 8;
            Theme.badge(g, text, getRight() - bw - 8, getY() + 7, color);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
