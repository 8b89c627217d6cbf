/*
 * Shows a country's bank: balance with a deposit and withdraw form, the shared chest beside a
 * per-role daily tax table, the members whose role has bank access, and a scrolling transaction
 * history. init reads the current details from ClientMenuState, computes the layout and adds each
 * input and button to the screen. renderBack then draws the cards and text around those widgets
 * from the same details. Typed amounts live in static drafts so they survive the tab being
 * rebuilt, and each button sends a MenuAction through ClientActions.
 */
package com.ixvaria.client.gui.tab;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.BankEntry;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.MenuAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** balance and deposits at the top, chest and taxes below, then the bank users and the transaction history */
public class BankTab implements CountryTab {
    /**
     * TOP_ROW is the balance row height, CHEST_ROW the minimum height of the chest and tax row,
     * ROW the height of a list row.
     */
    private static final int GAP = 10, TOP_ROW = 52, CHEST_ROW = 44, ROW = 18, ACCENT = 0xFF464953;
    private static final ItemStack CHEST = new ItemStack(Items.CHEST);

    /**
     * Static so a half-typed deposit amount survives the tab being rebuilt; cleared once sent.
     */
    private static String amountDraft = "";
    /**
     * Tax input drafts keyed by role id as text; the everyone row uses the text of DEFAULT_TAX.
     */
    private static final Map<String, String> TAX_DRAFTS = new HashMap<>();
    // tax rows: the country-wide tax first, then one per role except the leader and outsiders
    private static final int TAX_TOP = 24, TAX_ROW = 19, DEFAULT_TAX = Integer.MIN_VALUE;
    /**
     * Offset of the transaction list; static, and clamped on each render.
     */
    private static int scroll;

    private CountryDetails d;
    private List<CountryDetails.Member> users;
    private List<Integer> taxRows = List.of();
    private int x, y, w, h, listsTop, half;

    @Override
    public Component title() {
        return Component.translatable("ixvaria.menu.page.bank");
    }

    @Override
    public Component subtitle() {
        return Component.empty();
    }

    @Override
    public void init(CountryScreen screen, int x, int y, int w, int h) {
        this.d = ClientMenuState.details();
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        // Width of one column; e.g. w 410 gives (410-10)/2 = 200.
        this.half = (w - GAP) / 2;
        // Goes through secondRowHeight, which rebuilds the tax rows from d itself, because the
        // taxRows field is only filled further down.
        this.listsTop = y + TOP_ROW + GAP + secondRowHeight() + GAP;
        // Bank users are the members whose role holds the BANK permission.
        this.users = d.members().stream().filter(m -> d.role(m.roleId()).has(Permission.BANK)).toList();

        int depX = x + half + GAP, depW = half - GAP * 2;
        screen.add(new FlatInput(depX + GAP, y + 8, depW, 16, Component.translatable("ixvaria.bank.amount"),
                amountDraft, 7, v -> amountDraft = v.replaceAll("[^0-9]", "")));
        int buttonW = (depW - 6) / 2;
        screen.add(new FlatButton(depX + GAP, y + 30, buttonW, 16,
                Component.translatable("ixvaria.bank.deposit"), FlatButton.Style.PRIMARY, () -> send(MenuAction.DEPOSIT)));
        screen.add(new FlatButton(depX + GAP + buttonW + 6, y + 30, buttonW, 16,
                Component.translatable("ixvaria.bank.withdraw"), FlatButton.Style.NEUTRAL, () -> send(MenuAction.WITHDRAW))
                .enabled(d.can(Permission.BANK)));

        int rowY = y + TOP_ROW + GAP;
        // Centred vertically in the second row: half the row height minus half the 16-pixel
        // button.
        screen.add(new FlatButton(x + half - 90, rowY + secondRowHeight() / 2 - 8, 80, 16,
                Component.translatable("ixvaria.bank.open"), FlatButton.Style.NEUTRAL,
                () -> ClientActions.send(MenuAction.OPEN_CHEST)).enabled(d.can(Permission.CHEST)));

        boolean canTax = d.can(Permission.TAXES);
        taxRows = taxRows();
        for (int i = 0; i < taxRows.size(); i++) {
            int roleId = taxRows.get(i);
            int rowTop = rowY + TAX_TOP + i * TAX_ROW;
            String key = String.valueOf(roleId);
            // The input's label shows the rate now in force: the country rate for the everyone
            // row, otherwise taxFor that role.
            long current = roleId == DEFAULT_TAX ? d.extra().tax() : d.extra().taxFor(roleId);
            screen.add(new FlatInput(x + w - 128, rowTop, 50, 16, Component.literal(String.valueOf(current)),
                    TAX_DRAFTS.getOrDefault(key, ""), 7, v -> TAX_DRAFTS.put(key, v.replaceAll("[^0-9]", ""))).enabled(canTax));
            screen.add(new FlatButton(x + w - 74, rowTop, 44, 16,
                    Component.translatable("ixvaria.bank.set_tax"), FlatButton.Style.PRIMARY, () -> {
                String draft = TAX_DRAFTS.getOrDefault(key, "");
                // An empty draft sends nothing, and the draft is dropped either way so the field
                // starts empty on the next build.
                if (!draft.isEmpty()) sendTax(roleId, Long.parseLong(draft));
                TAX_DRAFTS.remove(key);
            }).enabled(canTax));
            // only roles with their own rate have an override to clear
            if (roleId != DEFAULT_TAX && d.extra().roleTaxes().containsKey(roleId))
                screen.add(new FlatButton(x + w - 26, rowTop, 16, 16, Component.literal("↺"),
                        FlatButton.Style.NEUTRAL, () -> sendTax(roleId, -1)).icon("reset")
                        .tooltip(Component.translatable("ixvaria.bank.tax_reset")).enabled(canTax));
        }
    }

    /** the everyone row first, then one row per editable role */
    private List<Integer> taxRows() {
        var rows = new ArrayList<Integer>();
        rows.add(DEFAULT_TAX);
        // Leader and outsider roles get no tax row; the rest keep the order d.roles() gives.
        d.roles().stream().filter(r -> !r.isLeader() && !r.isOutsider()).forEach(r -> rows.add(r.id()));
        return rows;
    }

    /** grows with the number of tax rows so none spills out of the panel */
    private int secondRowHeight() {
        // Example: three editable roles make four rows, 24 + 4*19 + 4 = 104, above the 44 minimum.
        return Math.max(CHEST_ROW, TAX_TOP + taxRows().size() * TAX_ROW + 4);
    }

    private static void sendTax(int roleId, long amount) {
        // The country-wide rate goes with an empty role string, a role's rate with its id as text.
        ClientActions.send(MenuAction.SET_TAX, roleId == DEFAULT_TAX ? "" : String.valueOf(roleId), null, amount);
    }

    private void send(MenuAction action) {
        // Nothing is sent for an empty amount; after sending, the draft is cleared.
        if (amountDraft.isEmpty()) return;
        ClientActions.send(action, Long.parseLong(amountDraft));
        amountDraft = "";
    }

    @Override
    public void renderBack(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Theme.rect(g, x, y, x + half, y + TOP_ROW, ACCENT);
        // Items render at 16 pixels, so at 1.5x they are 24 and the -12 centres this one in the
        // 52-pixel row.
        bigItem(g, new ItemStack(ClientServerSettings.currency()), x + 14, y + TOP_ROW / 2 - 12);
        Theme.text(g, Component.translatable("ixvaria.bank.balance"), x + 54, y + 13, Theme.TEXT);
        Theme.scaled(g, Component.translatable("ixvaria.bank.amount_value",
                d.balance(), ClientServerSettings.currencyName()), x + 54, y + 25, 1.6f, Theme.TEXT);
        Theme.card(g, x + half + GAP, y, x + w, y + TOP_ROW, Theme.CARD);

        // the chest and the taxes share the second row
        int rowY = y + TOP_ROW + GAP, rowH = secondRowHeight();
        Theme.card(g, x, rowY, x + half, rowY + rowH, Theme.CARD);
        int taxX = x + half + GAP;
        Theme.card(g, taxX, rowY, x + w, rowY + rowH, Theme.CARD);
        Theme.text(g, Component.translatable("ixvaria.bank.tax_label"), taxX + 10, rowY + 8, Theme.TEXT);
        Component perDay = Component.translatable("ixvaria.bank.tax_per_day", ClientServerSettings.currencyName());
        Theme.text(g, perDay, x + w - 10 - Theme.font().width(perDay), rowY + 8, Theme.FAINT);
        for (int i = 0; i < taxRows.size(); i++) {
            int roleId = taxRows.get(i), top = rowY + TAX_TOP + i * TAX_ROW;
            // Odd rows get a stripe mixed halfway between the card and panel colours.
            if (i % 2 == 1) g.fill(taxX + 4, top - 2, x + w - 4, top + TAX_ROW - 2,
                    Theme.mix(Theme.CARD, Theme.PANEL, 0.5f));
            boolean everyone = roleId == DEFAULT_TAX;
            int color = everyone ? Theme.accent() : d.role(roleId).color();
            g.fill(taxX + 10, top + 5, taxX + 14, top + 9, color);
            Component name = everyone ? Component.translatable("ixvaria.bank.tax_everyone")
                    : Component.literal(d.role(roleId).name());
            Theme.text(g, name, taxX + 20, top + 4, everyone ? Theme.TEXT : Theme.LIGHT);
            // roles without their own rate are marked as using the default
            if (!everyone && !d.extra().roleTaxes().containsKey(roleId))
                Theme.text(g, Component.translatable("ixvaria.bank.tax_default"), taxX + 24 + Theme.font().width(name),
                        top + 4, Theme.FAINT);
        }
        int chestMid = rowY + rowH / 2;
        bigItem(g, CHEST, x + 14, chestMid - 12);
        Theme.text(g, Component.translatable("ixvaria.bank.chest"), x + 54, chestMid - 12, Theme.TEXT);
        // Slot total is the configured chest rows times nine slots per row.
        int slots = ClientServerSettings.getInt(ServerSetting.CHEST_ROWS) * 9;
        Theme.scaled(g, Component.translatable("ixvaria.bank.slots", d.chestUsed(), slots),
                x + 54, chestMid, 1.3f, Theme.TEXT);

        // Both lists fill the space from listsTop to the bottom of the tab.
        int listHeight = y + h - listsTop;
        renderUsers(g, x, listsTop, half, listHeight);
        renderTransactions(g, x + half + GAP, listsTop, w - half - GAP, listHeight);
    }

    private void renderUsers(GuiGraphics g, int cx, int cy, int cw, int ch) {
        Theme.card(g, cx, cy, cx + cw, cy + ch, Theme.CARD);
        Theme.scaled(g, Component.translatable("ixvaria.bank.members"), cx + 12, cy + 10, 1.2f, Theme.TEXT);
        // 34 pixels go to the heading; this list does not scroll, so members past capacity are not
        // drawn.
        int capacity = (ch - 34) / ROW;
        for (int i = 0; i < Math.min(capacity, users.size()); i++) {
            var member = users.get(i);
            int rowY = cy + 30 + i * ROW;
            Theme.face(g, member.id(), cx + 12, rowY, 14);
            long contribution = member.contribution();
            // Shows e.g. [+5], [0] or [-3]; only positives get a plus, and only negatives the
            // danger colour.
            String sign = "[" + (contribution > 0 ? "+" : "") + contribution + "] ";
            Theme.text(g, Component.literal(sign), cx + 32, rowY + 4, contribution >= 0 ? Theme.MUTED : Theme.DANGER);
            Theme.text(g, Component.literal(member.name()), cx + 32 + Theme.font().width(sign), rowY + 4, Theme.TEXT);
        }
    }

    private void renderTransactions(GuiGraphics g, int cx, int cy, int cw, int ch) {
        Theme.card(g, cx, cy, cx + cw, cy + ch, Theme.CARD);
        Theme.scaled(g, Component.translatable("ixvaria.bank.transactions"), cx + 12, cy + 10, 1.2f, Theme.TEXT);
        var entries = d.transactions();
        if (entries.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.bank.no_transactions"), cx + 12, cy + 32, Theme.FAINT);
            return;
        }
        int capacity = (ch - 34) / ROW;
        // Clamped here against the current list size, since mouseScrolled only keeps the lower
        // bound.
        scroll = Mth.clamp(scroll, 0, Math.max(0, entries.size() - capacity));
        long now = System.currentTimeMillis();
        for (int i = 0; i < Math.min(capacity, entries.size() - scroll); i++) {
            var entry = entries.get(scroll + i);
            int rowY = cy + 30 + i * ROW;
            String amount = (entry.amount() > 0 ? "+" : "") + entry.amount();
            // Zero amounts get no plus and share the danger colour with negatives.
            Theme.text(g, Component.literal(amount), cx + 12, rowY + 4, entry.amount() > 0 ? Theme.SUCCESS : Theme.DANGER);
            // Money entries name the currency; item entries translate the entry's item key.
            Component what = entry.isMoney() ? ClientServerSettings.currencyName() : Component.translatable(entry.item());
            Component line = Component.translatable("ixvaria.bank.entry", what, entry.player());
            // The amount column is at least 36 pixels wide; the line text is then cut to end 6
            // pixels before the age.
            int amountWidth = Math.max(36, Theme.font().width(amount)), textX = cx + 16 + amountWidth;
            Component ago = ago(now - entry.time());
            int timeX = cx + cw - 10 - Theme.font().width(ago);
            Theme.text(g, Component.literal(Theme.font().plainSubstrByWidth(line.getString(), timeX - textX - 6)),
                    textX, rowY + 4, Theme.TEXT);
            Theme.text(g, ago, timeX, rowY + 4, Theme.FAINT);
        }
    }

    private static void bigItem(GuiGraphics g, ItemStack stack, int x, int y) {
        // The push and pop keep the offset and 1.5x scale from leaking into later drawing.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(1.5f, 1.5f, 1);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }

    private static Component ago(long millis) {
        // Same buckets as the log view: minutes under an hour, hours under a day, then whole days.
        long minutes = millis / 60_000;
        if (minutes < 1) return Component.translatable("ixvaria.logs.now");
        if (minutes < 60) return Component.translatable("ixvaria.logs.minutes", minutes);
        long hours = minutes / 60;
        return hours < 24 ? Component.translatable("ixvaria.logs.hours", hours)
                : Component.translatable("ixvaria.logs.days", hours / 24);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double delta) {
        // Only the area right of the users column and below listsTop scrolls, which is the
        // transaction list.
        if (mx < x + half || my < listsTop) return false;
        scroll = Math.max(0, scroll - (int) Math.signum(delta));
        return true;
    }
}
