/*
 * Shows staff moderation tools: a top card of global tool buttons, a detail card for the selected
 * country and a clickable directory of every country from the client's nation snapshot, sorted by
 * name ignoring case. build lays out the widgets and records the positions that render reuses, so
 * build must run before render. The selection, the balance and level drafts and the delete-arm
 * time are static, so they survive rebuilds and reopening the screen. Every button ends in send,
 * which packs the tool code and a numeric argument into one long for a single admin-tool menu
 * action.
 */
package com.ixvaria.client.gui.admin;

import com.ixvaria.admin.AdminTools;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.gui.AdminScreen;
import com.ixvaria.client.gui.Anim;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Staff actions: pick a nation, then act on it. Countries come from the snapshot we already hold. */
public class ModerationPanel implements AdminPanel {

    /**
     * Pixel heights of the tools card, the detail card and one directory row, plus how long a
     * first delete click stays armed.
     */
    private static final int TOOLS_H = 58;
    private static final int DETAIL_H = 92;
    private static final int ROW = 22;
    private static final long CONFIRM_MILLIS = 3000;

    /** Persist across opening/closing the screen. */
    private static UUID selected;
    private static String balanceDraft = "";
    private static String levelDraft = "";
    /**
     * Time of the first delete click; zero means unarmed, because the current time minus zero
     * always exceeds CONFIRM_MILLIS.
     */
    private static long deleteArmedAt;

    /**
     * Recorded by build and read by render, so drawing lines up with the widgets.
     */
    private int x, y, width, listTop;
    private List<CountryInfo> countries = List.of();

    @Override
    public int build(AdminScreen s, int left, int top, int width) {
        this.x = left;
        this.y = top;
        this.width = width;

        countries = ClientNations.countries().stream()
                .sorted(Comparator.comparing(CountryInfo::name, String.CASE_INSENSITIVE_ORDER))
                .toList();
        // Drops a selection whose country no longer appears in the snapshot, so the detail card is
        // never built for a missing country.
        if (selected != null && countries.stream().noneMatch(c -> c.id().equals(selected))) {
            selected = null;
        }

        // Global tools first, then the selected country's detail.
        boolean bypass = ClientServerSettings.info().bypass();
        int gap = 6;
        // Three equal buttons across the card with 12 px side padding and two 6 px gaps; for width
        // 400, (400 - 24 - 12) / 3 = 121.
        int bw = (width - 24 - gap * 2) / 3;
        // Buttons sit in the lower part of the tools card, leaving the top for the section heading
        // drawn by render.
        int by = top + TOOLS_H - 30;
        s.add(new FlatButton(left + 12, by, bw, 18,
                Component.translatable(bypass ? "ixvaria.admin.mod.bypass_on" : "ixvaria.admin.mod.bypass_off"),
                bypass ? FlatButton.Style.PRIMARY : FlatButton.Style.NEUTRAL,
                () -> send(AdminTools.Tool.BYPASS, "", 0))
                .tooltip(Component.translatable("ixvaria.admin.mod.bypass.tooltip")));
        s.add(new FlatButton(left + 12 + bw + gap, by, bw, 18,
                Component.translatable("ixvaria.admin.mod.unclaim_here"), FlatButton.Style.NEUTRAL,
                () -> send(AdminTools.Tool.UNCLAIM_HERE, "", 0))
                .tooltip(Component.translatable("ixvaria.admin.mod.unclaim_here.tooltip")));
        s.add(new FlatButton(left + 12 + (bw + gap) * 2, by, bw, 18,
                Component.translatable("ixvaria.admin.mod.reload"), FlatButton.Style.NEUTRAL,
                () -> send(AdminTools.Tool.RELOAD, "", 0))
                .tooltip(Component.translatable("ixvaria.admin.mod.reload.tooltip")));

        int detailTop = top + TOOLS_H + 10;
        CountryInfo country = selectedCountry();
        if (country != null) {
            buildDetail(s, country, detailTop);
        }
        // The directory starts below the detail card when one exists; the extra 18 px leave room
        // for the count heading that render draws at listTop - 13.
        listTop = detailTop + (country != null ? DETAIL_H + 10 : 0) + 18;

        for (int i = 0; i < countries.size(); i++) {
            CountryInfo c = countries.get(i);
            s.add(new CountryRow(left, listTop + i * ROW, width, c, () -> {
                // Clicking the selected row deselects it. Both drafts and an armed delete are
                // cleared so a value typed or a delete armed for one country never reaches another.
                selected = c.id().equals(selected) ? null : c.id();
                balanceDraft = "";
                levelDraft = "";
                deleteArmedAt = 0;
                // Refresh is called so the changed selection, cleared drafts and disarmed delete
                // show at once.
                s.refresh();
            }));
        }
        // Height used, measured from top: the directory's bottom plus a 4 px margin.
        return (listTop + countries.size() * ROW) - top + 4;
    }

    /**
     * Adds the detail card's editors and tool buttons for one country; its labels, flag and name
     * come from render, which places them at matching offsets.
     */
    private void buildDetail(AdminScreen s, CountryInfo country, int top) {
        String name = country.name();
        int pad = 12;
        int lx = x + pad;
        int inputW = 70;
        int btn = 40;

        // Row 1: balance + level, each with editor and Set.
        int row1 = top + 28;
        s.add(new FlatInput(lx + 60, row1, inputW, 16,
                Component.literal(String.valueOf(country.stats().balance())), balanceDraft, 10,
                v -> balanceDraft = v.replaceAll("[^0-9]", "")));
        s.add(new FlatButton(lx + 60 + inputW + 4, row1, btn, 16, Component.translatable("ixvaria.admin.mod.set"),
                FlatButton.Style.PRIMARY, () -> {
                    // An empty draft sends nothing, so pressing Set without typing leaves the
                    // value unchanged.
                    if (!balanceDraft.isEmpty()) {
                        send(AdminTools.Tool.SET_BALANCE, name, Long.parseLong(balanceDraft));
                    }
                }));
        int lx2 = lx + 180;
        s.add(new FlatInput(lx2 + 60, row1, 36, 16, Component.literal(String.valueOf(country.stats().level())),
                levelDraft, 1, v -> levelDraft = v.replaceAll("[^0-9]", "")));
        s.add(new FlatButton(lx2 + 60 + 36 + 4, row1, btn, 16, Component.translatable("ixvaria.admin.mod.set"),
                FlatButton.Style.PRIMARY, () -> {
                    if (!levelDraft.isEmpty()) {
                        send(AdminTools.Tool.SET_LEVEL, name, Long.parseLong(levelDraft));
                    }
                }));

        // Row 2: the one-shot tools.
        int row2 = top + 56;
        int gap = 6;
        // Four equal buttons with three 6 px gaps; for width 400, (400 - 24 - 18) / 4 = 89.
        int bw = (width - 24 - gap * 3) / 4;
        s.add(new FlatButton(lx, row2, bw, 18, Component.translatable("ixvaria.admin.mod.teleport"),
                FlatButton.Style.NEUTRAL, () -> send(AdminTools.Tool.TELEPORT, name, 0)));
        s.add(new FlatButton(lx + bw + gap, row2, bw, 18,
                Component.translatable("ixvaria.admin.mod.claim_here"), FlatButton.Style.NEUTRAL,
                () -> send(AdminTools.Tool.CLAIM_HERE, name, 0))
                .tooltip(Component.translatable("ixvaria.admin.mod.claim_here.tooltip", name)));
        s.add(new FlatButton(lx + (bw + gap) * 2, row2, bw, 18,
                Component.translatable("ixvaria.admin.mod.end_wars"), FlatButton.Style.NEUTRAL,
                () -> send(AdminTools.Tool.END_WARS, name, 0)));

        // Decides the button label only when the widgets are built; render checks the time again
        // on every frame for the warning line.
        boolean armed = System.currentTimeMillis() - deleteArmedAt < CONFIRM_MILLIS;
        s.add(new FlatButton(lx + (bw + gap) * 3, row2, bw, 18,
                Component.translatable(armed ? "ixvaria.admin.mod.delete_confirm" : "ixvaria.admin.mod.delete"),
                FlatButton.Style.DANGER, () -> {
                    // Two clicks within 3000 ms delete: a click at arm time + 2500 sends DELETE,
                    // while one at + 3500 only re-arms. After a delete, the arm and the selection
                    // are cleared so the next country starts unarmed.
                    if (System.currentTimeMillis() - deleteArmedAt < CONFIRM_MILLIS) {
                        send(AdminTools.Tool.DELETE, name, 0);
                        deleteArmedAt = 0;
                        selected = null;
                    } else {
                        deleteArmedAt = System.currentTimeMillis();
                    }
                    s.refresh();
                }));
    }

    /**
     * Looks up the current snapshot entry, so the detail shows fresh stats instead of the copy
     * held in the sorted list.
     */
    private static CountryInfo selectedCountry() {
        return selected == null ? null : ClientNations.country(selected);
    }

    /** Tools carry their argument packed with the tool code, so one action type covers them all. */
    private static void send(AdminTools.Tool tool, String country, long arg) {
        // The tool ordinal sits at bit 40 and above, and the argument fills the low bits: tool 3
        // with 500 gives 3298534883328 | 500 = 3298534883828. A ten-digit balance such as
        // 9999999999 stays below 2^40 (1099511627776), so it never reaches the tool bits.
        ClientActions.send(MenuAction.ADMIN_TOOL, country, null, ((long) tool.ordinal() << 40) | arg);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        Theme.card(g, x, y, x + width, y + TOOLS_H, Theme.CARD);
        Theme.section(g, Component.translatable("ixvaria.admin.mod.your_tools"), x + 12, y + 9);

        CountryInfo country = selectedCountry();
        int detailTop = y + TOOLS_H + 10;
        if (country != null) {
            Theme.card(g, x, detailTop, x + width, detailTop + DETAIL_H, Theme.CARD);
            // A 2 px strip in the country's colour runs down the card's left edge; OR-ing in
            // 0xFF000000 makes the colour fully opaque.
            g.fill(x, detailTop + 4, x + 2, detailTop + DETAIL_H - 4, 0xFF000000 | country.color());
            int fx = x + 12;
            // A black frame one pixel larger than the 20x9 flag.
            g.fill(fx - 1, detailTop + 7, fx + 21, detailTop + 18, 0xFF000000);
            FlagTextures.draw(g, country.id(), country.flag(), country.color(), fx, detailTop + 8, 20, 9);
            Theme.text(g, Component.literal(country.name()), x + 38, detailTop + 9, Theme.TEXT);

            Theme.text(g, Component.translatable("ixvaria.admin.mod.bank"), x + 12, detailTop + 32, Theme.MUTED);
            // Places the level label 10 px past the right edge of the balance Set button (12 + 60
            // + 70 + 4 + 40).
            int lx2 = x + 12 + 60 + 70 + 4 + 40 + 10;
            Theme.text(g, Component.translatable("ixvaria.admin.mod.level"), lx2, detailTop + 32, Theme.MUTED);

            if (System.currentTimeMillis() - deleteArmedAt < CONFIRM_MILLIS) {
                Theme.text(g, Component.translatable("ixvaria.admin.mod.delete_warning"), x + 12,
                        detailTop + DETAIL_H - 14, Theme.DANGER);
            }
        }

        Theme.section(g, Component.translatable("ixvaria.admin.mod.countries", countries.size()), x,
                listTop - 13);
        // With no countries, a placeholder line replaces the empty directory.
        if (countries.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.map.no_countries"), x + 6, listTop + 4,
                    Theme.FAINT);
        }
    }

    /** One row of the country directory. */
    private static final class CountryRow extends AbstractButton {

        private final CountryInfo country;
        private final Runnable select;

        CountryRow(int x, int y, int width, CountryInfo country, Runnable select) {
            // Three pixels shorter than ROW, which leaves a gap between stacked rows.
            super(x, y, width, ROW - 3, Component.literal(country.name()));
            this.country = country;
            this.select = select;
        }

        @Override
        public void onPress() {
            select.run();
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Compares with the shared static selection, so the highlight follows the selection
            // without rebuilding the row.
            boolean chosen = country.id().equals(selected);
            float hover = Anim.glide(this, isHovered() ? 1.0F : 0.0F, 16);
            // The selected row uses the soft accent; otherwise the fill blends from the card
            // colour toward the hover colour by the animated hover amount.
            int fill = chosen ? Theme.accentSoft()
                    : Theme.mix(Theme.CARD, Theme.CARD_HOVER, hover);
            Theme.rect(g, getX(), getY(), getRight(), getBottom(), fill);

            int fx = getX() + 8;
            g.fill(fx - 1, getY() + 4, fx + 17, getY() + 14, 0xFF000000);
            FlagTextures.draw(g, country.id(), country.flag(), country.color(), fx, getY() + 5, 16, 8);
            Theme.text(g, getMessage(), getX() + 32, getY() + 5, Theme.TEXT);

            Component stats = Component.translatable("ixvaria.admin.mod.row", country.stats().claims(),
                    country.stats().members(), country.stats().level());
            // Right-aligns the claims, members and level summary 8 px from the row's right edge by
            // subtracting its rendered width.
            Theme.text(g, stats, getRight() - 8 - Theme.font().width(stats), getY() + 5, Theme.FAINT);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
