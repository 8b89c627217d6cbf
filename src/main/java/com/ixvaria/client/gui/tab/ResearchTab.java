/*
 * Shows a country's level progression as a row of six nodes, the conditions for reaching the next
 * level and its reward, and a level-up button. init reads the country details, the level cost and
 * the claim bonus from server settings. It adds the button only below LevelRules.MAX_LEVEL,
 * enabled when LevelRules.canLevelUp passes and the details grant the RESEARCH permission.
 * renderBack reads the same fields, so init must run first.
 */
package com.ixvaria.client.gui.tab;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.LevelRules;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.MenuAction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ResearchTab implements CountryTab {

    /**
     * Side length of each node square in pixels.
     */
    private static final int NODE = 30;

    private CountryDetails d;
    private int x, y, w;
    private int baseCost, claimBonus;

    @Override
    public Component title() {
        return Component.translatable("ixvaria.menu.page.research");
    }

    @Override
    public Component subtitle() {
        return Component.empty();
    }

    @Override
    public void init(CountryScreen s, int x, int y, int w, int h) {
        this.d = ClientMenuState.details();
        this.x = x;
        this.y = y;
        this.w = w;
        this.baseCost = ClientServerSettings.getInt(ServerSetting.LEVEL_COST);
        this.claimBonus = ClientServerSettings.getInt(ServerSetting.LEVEL_CLAIMS);

        int level = d.extra().level();
        // At maximum level no button is added, and renderBack shows only the max message.
        if (level < LevelRules.MAX_LEVEL) {
            boolean ok = LevelRules.canLevelUp(level, d.members().size(), d.chunks(), d.balance(), baseCost);
            s.add(new FlatButton(x + w - 170, y + 150, 160, 20,
                    Component.translatable("ixvaria.research.button", level + 1), FlatButton.Style.PRIMARY,
                    () -> ClientActions.send(MenuAction.LEVEL_UP))
                    .enabled(ok && d.can(Permission.RESEARCH)));
        }
    }

    @Override
    public void renderBack(GuiGraphics g, int mx, int my, float pt) {
        int level = d.extra().level();

        // Nodes are spaced evenly so the last one ends at the right edge; e.g. w 400 gives step =
        // (400 - 30) / 5 = 74.
        int nodes = 6;
        int span = w - NODE;
        int step = span / (nodes - 1);
        int ny = y + 20;

        // Connector i runs from the right edge of node i to the left edge of node i + 1 and is lit
        // once the level exceeds i.
        for (int i = 0; i < nodes - 1; i++) {
            int lx = x + i * step + NODE;
            g.fill(lx, ny + NODE / 2 - 2, x + (i + 1) * step, ny + NODE / 2 + 2,
                    i < level ? Theme.LIGHT : Theme.CARD);
        }
        for (int i = 0; i < nodes; i++) {
            int cx = x + i * step;
            // Nodes up to the current level count as reached, and the next one gets the hover
            // colour. Node 0 always shows "0" instead of a check.
            boolean reached = i <= level;
            boolean current = i == level + 1;
            Theme.rect(g, cx, ny, cx + NODE, ny + NODE, reached ? Theme.LIGHT : current ? Theme.CARD_HOVER : Theme.CARD);
            Component label = Component.literal(i == 0 ? "0" : (reached ? "✔" : String.valueOf(i)));
            Theme.centered(g, label, cx + NODE / 2, ny + NODE / 2 - 4,
                    reached ? Theme.DARK_TEXT : Theme.MUTED);
        }

        int py = ny + NODE + 16;
        int panelHeight = 90;
        // Two equal panels with a 10-pixel gap: conditions on the left, rewards on the right.
        int half = (w - 10) / 2;
        Theme.card(g, x, py, x + half, py + panelHeight, Theme.CARD);
        Theme.card(g, x + half + 10, py, x + w, py + panelHeight, Theme.CARD);

        if (level >= LevelRules.MAX_LEVEL) {
            Theme.scaled(g, Component.translatable("ixvaria.research.max"),
                    x + 12, py + 12, 1.3f, Theme.TEXT);
            return;
        }

        Theme.scaled(g, Component.translatable("ixvaria.research.level", level + 1),
                x + 12, py + 10, 1.3f, Theme.TEXT);
        Theme.label(g, Component.translatable("ixvaria.research.conditions"), x + 12, py + 26);

        // Each condition compares the country's current value with what LevelRules requires to
        // leave the current level, and is ticked when met.
        int members = LevelRules.membersNeeded(level);
        int claims = LevelRules.claimsNeeded(level);
        long cost = LevelRules.cost(level, baseCost);

        requirement(g, x + 12, py + 40, d.members().size() >= members,
                Component.translatable("ixvaria.research.members", d.members().size(), members));
        requirement(g, x + 12, py + 54, d.chunks() >= claims,
                Component.translatable("ixvaria.research.claims", d.chunks(), claims));
        requirement(g, x + 12, py + 68, d.balance() >= cost,
                Component.translatable("ixvaria.research.bank", d.balance(), cost, ClientServerSettings.currencyName()));

        int rx = x + half + 22;
        Theme.scaled(g, Component.translatable("ixvaria.research.rewards"), rx, py + 10, 1.3f, Theme.TEXT);
        Theme.text(g, Component.translatable("ixvaria.research.reward_claims", claimBonus), rx, py + 32, Theme.MUTED);
        Theme.text(g, Component.translatable("ixvaria.research.cost_note"), rx, py + 46, Theme.FAINT);
    }

    /**
     * Draws a green tick or a red cross, followed by the text, which is muted when the condition
     * is unmet.
     */
    private static void requirement(GuiGraphics g, int x, int y, boolean met, Component text) {
        Theme.text(g, Component.literal(met ? "✔" : "✖"), x, y, met ? Theme.SUCCESS : Theme.DANGER);
        Theme.text(g, text, x + 12, y, met ? Theme.TEXT : Theme.MUTED);
    }
}
