/*
 * Renders a two-column country board: pinned announcements on the left and weekly goal progress on
 * the right. init reads the current CountryDetails from ClientMenuState, computes the shared
 * layout fields and, only for players with the SETTINGS permission, adds a post row and a delete
 * button per announcement. renderBack draws from those same fields, so init must run before it.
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
import com.ixvaria.country.Announcement;
import com.ixvaria.country.Permission;
import com.ixvaria.country.WeeklyGoals;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.MenuAction;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * "Board": pinned announcements on the left and the weekly goals on the right.
 */
public class BoardTab implements CountryTab {

    /**
     * Row heights for announcement and goal cards; each card is drawn 4 px shorter than its row to
     * leave a gap.
     */
    private static final int GAP = 12, NOTE = 40, GOAL = 34;

    private CountryDetails d;
    private int x, y, half, w, listTop;
    /**
     * Static, so typed text survives the tab being rebuilt; each init seeds the new input from it.
     */
    private static String draft = "";

    @Override
    public Component title() {
        return Component.translatable("ixvaria.menu.page.board");
    }

    @Override
    public Component subtitle() {
        return Component.empty();
    }

    @Override
    public int minHeight() {
        // Header 14 plus post row 22 plus five 40 px notes, i.e. 236.
        return 14 + 22 + 5 * NOTE;
    }

    @Override
    public void init(CountryScreen s, int x, int y, int w, int h) {
        this.d = ClientMenuState.details();
        this.x = x;
        this.y = y;
        this.w = w;
        // Example: w=300 gives half=144, and the goals column gets 300-144-12=144.
        this.half = (w - GAP) / 2;

        boolean canPost = d.can(Permission.SETTINGS);
        // Notes sit lower only when the post row exists.
        this.listTop = y + 14 + (canPost ? 22 : 0);
        if (!canPost) return;

        // Width half-66 leaves a 6 px gap before the 60 px button at half-60; input is capped at
        // 200 characters.
        s.add(new FlatInput(x, y + 14, half - 66, 16, Component.translatable("ixvaria.board.hint"),
                draft, 200, v -> draft = v));
        s.add(new FlatButton(x + half - 60, y + 14, 60, 16, Component.translatable("ixvaria.board.post"),
                FlatButton.Style.PRIMARY, () -> {
            // Blank drafts are ignored; otherwise the trimmed text is sent and the stored draft
            // cleared.
            if (draft.isBlank()) return;
            ClientActions.send(MenuAction.POST_ANNOUNCEMENT, draft.trim());
            draft = "";
        }));

        List<Announcement> a = d.extra().announcements();
        for (int i = 0; i < a.size(); i++) {
            // The removal request carries this index, so it refers to the list as it was at init.
            int idx = i;
            // The button's y matches renderBack's card position listTop + i*NOTE, placing it in
            // each card's top-right corner.
            s.add(new FlatButton(x + half - 18, listTop + i * NOTE + 4, 14, 14, Component.literal("✖"),
                    Theme.CARD_HOVER, Theme.DANGER,
                    () -> ClientActions.send(MenuAction.REMOVE_ANNOUNCEMENT, idx))
                    .icon("delete")
                    .confirm()
                    .tooltip(Component.translatable("ixvaria.board.remove")));
        }
    }

    @Override
    public void renderBack(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Theme.section(g, Component.translatable("ixvaria.board.announcements"), x, y);
        List<Announcement> a = d.extra().announcements();
        if (a.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.board.empty"), x + 4, listTop + 6, Theme.FAINT);
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < a.size(); i++) {
            Announcement n = a.get(i);
            int ay = listTop + i * NOTE;
            Theme.card(g, x, ay, x + half, ay + NOTE - 4, Theme.CARD);
            // Two lines max.
            List<FormattedCharSequence> lines = Theme.font().split(Component.literal(n.text()), half - 30);
            for (int l = 0; l < Math.min(2, lines.size()); l++) {
                g.drawString(Theme.font(), lines.get(l), x + 8, ay + 5 + l * 10, Theme.TEXT, false);
            }
            // Author and age line sits on the card's bottom row, at ay+NOTE-14.
            Theme.text(g, Component.translatable("ixvaria.board.by", n.author(), ago(now - n.time())),
                    x + 8, ay + NOTE - 4 - 10, Theme.FAINT);
        }

        renderGoals(g, x + half + GAP, w - half - GAP);
    }

    private void renderGoals(GuiGraphics g, int gx, int gw) {
        Theme.section(g, Component.translatable("ixvaria.board.goals"), gx, y);
        List<CountryDetails.GoalInfo> goals = d.extra().goals();
        if (goals.isEmpty()) {
            // An empty goal list shows the "off" message and skips the reward note.
            Theme.text(g, Component.translatable("ixvaria.board.goals_off"), gx + 4, y + 20, Theme.FAINT);
            return;
        }
        int reward = ClientServerSettings.getInt(ServerSetting.GOAL_REWARD);
        Theme.text(g, Component.translatable("ixvaria.board.goals_note", reward, ClientServerSettings.currencyName()),
                gx, y + 14, Theme.MUTED);

        for (int i = 0; i < goals.size(); i++) {
            CountryDetails.GoalInfo gi = goals.get(i);
            // Indexes past the enum end are clamped to its last constant.
            WeeklyGoals.Goal type = WeeklyGoals.Goal.values()[Math.min(gi.goal(), WeeklyGoals.Goal.values().length - 1)];
            int gy = y + 30 + i * GOAL;
            Theme.card(g, gx, gy, gx + gw, gy + GOAL - 4, Theme.CARD);
            Theme.text(g, Component.translatable(type.key()), gx + 8, gy + 5, gi.done() ? Theme.SUCCESS : Theme.TEXT);
            // The playtime goal is shown in hours.
            boolean hours = type == WeeklyGoals.Goal.PLAYTIME;
            // Integer division truncates: progress 150 with target 600 shows 2 of 10.
            long shown = hours ? gi.progress() / 60 : gi.progress();
            long target = hours ? gi.target() / 60 : gi.target();
            Component value = gi.done() ? Component.literal("✔")
                    : Component.translatable(hours ? "ixvaria.board.hours" : "ixvaria.board.count",
                    Math.min(shown, target), target);
            Theme.text(g, value, gx + gw - 8 - Theme.font().width(value), gy + 5,
                    gi.done() ? Theme.SUCCESS : Theme.MUTED);
            // The bar uses the raw values, so 150/600 gives 0.25; a target of zero or less counts
            // as full.
            float p = gi.target() <= 0 ? 1 : Math.min(1, (float) gi.progress() / gi.target());
            Theme.progress(g, gx + 8, gy + 19, gw - 16, 3, p, gi.done() ? Theme.SUCCESS : Theme.accent());
        }
    }

    /**
     * Floors to whole units: under 1 minute is "now", 90 minutes gives 1 hour, and 3000 minutes
     * gives 50 hours, shown as 2 days.
     */
    private static Component ago(long ms) {
        long m = ms / 60000;
        if (m < 1) return Component.translatable("ixvaria.logs.now");
        if (m < 60) return Component.translatable("ixvaria.logs.minutes", m);
        long h = m / 60;
        return h < 24 ? Component.translatable("ixvaria.logs.hours", h) : Component.translatable("ixvaria.logs.days", h / 24);
    }
}
