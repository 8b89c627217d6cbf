/*
 * Builds the tab where a player types a name to found a country, answers pending invitations and
 * joins open countries. init reads invitations from ClientMenuState and countries from
 * ClientNations, fixes the layout and adds all buttons. renderBack then draws the cards and text
 * under those buttons from the same fields and row formulas, so init must run before any render.
 * Every button only sends a MenuAction through ClientActions.
 */
package com.ixvaria.client.gui.tab;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Creating a country and browsing invitations and open countries.
 */
public class CreateTab implements CountryTab {

    /**
     * Static so the typed name survives when the tab is rebuilt and init creates a new input. The
     * input's callback writes into it, and the create button reads it when clicked.
     */
    private static String nameDraft = "";
    private static final int ROW = 24;
    /**
     * At most 4 invitations and 8 open countries get rows. Extra entries are not shown.
     */
    private static final int MAX_INVITES = 4;
    private static final int MAX_OPEN = 8;

    private List<String> invites;
    private List<CountryInfo> open;
    private int x;
    private int y;
    private int w;
    /**
     * Top of the open-countries section, which shifts with the number of invitation rows. init
     * sets it and renderBack reads it.
     */
    private int openTop;

    @Override
    public Component title() {
        return Component.translatable("ixvaria.menu.create.title");
    }

    @Override
    public Component subtitle() {
        return Component.translatable("ixvaria.menu.create.desc");
    }

    @Override
    public void init(CountryScreen screen, int x, int y, int w, int h) {
        this.invites = ClientMenuState.invites();
        // Keeps only countries whose stats mark them open, sorts them by member count from largest
        // to smallest, and takes the first MAX_OPEN.
        this.open = ClientNations.countries().stream()
                .filter(c -> c.stats().open())
                .sorted(Comparator.comparingInt(
                        (CountryInfo c) -> c.stats().members()).reversed())
                .limit(MAX_OPEN).toList();
        this.x = x;
        this.y = y;
        this.w = w;

        screen.add(new FlatInput(x, y + 11, w - 90, 18,
                Component.translatable("ixvaria.menu.country_name"),
                nameDraft, 24, v -> nameDraft = v));
        // The create button sits 6 px right of the 90-px-narrower input and ends at the right edge
        // (x + w - 84, width 84).
        screen.add(new FlatButton(x + w - 84, y + 11, 84, 18,
                Component.translatable("ixvaria.menu.create"),
                FlatButton.Style.PRIMARY,
                () -> ClientActions.send(MenuAction.CREATE, nameDraft)));

        // invitation rows
        int inviteRows = Math.max(1, Math.min(MAX_INVITES, invites.size()));
        // inviteRows, computed above, is at least 1, so with no invitations one row height is
        // still reserved for the empty message drawn in renderBack.
        for (int i = 0; i < Math.min(MAX_INVITES, invites.size()); i++) {
            final String country = invites.get(i);
            // Uses the same row formula as renderBack so the Accept and Decline buttons land on
            // their cards.
            final int rowY = y + 56 + i * ROW;
            screen.add(new FlatButton(x + w - 124, rowY + 2, 58, 16,
                    Component.translatable("ixvaria.menu.accept"),
                    FlatButton.Style.SUCCESS,
                    () -> ClientActions.send(MenuAction.ACCEPT_INVITE, country)));
            screen.add(new FlatButton(x + w - 62, rowY + 2, 58, 16,
                    Component.translatable("ixvaria.menu.decline"),
                    FlatButton.Style.NEUTRAL,
                    () -> ClientActions.send(MenuAction.DECLINE_INVITE, country)));
        }

        // open-country rows
        this.openTop = y + 56 + inviteRows * ROW + 20;
        // With no invitations, openTop = y + 56 + 24 + 20 = y + 100, so the first open row is at y
        // + 112. With three invitations, openTop is y + 148.
        for (int i = 0; i < open.size(); i++) {
            final String country = open.get(i).name();
            final int rowY = openTop + 12 + i * ROW;
            // Joining an open country sends the same ACCEPT_INVITE action as accepting an
            // invitation, with the country name as its argument.
            screen.add(new FlatButton(x + w - 62, rowY + 2, 58, 16,
                    Component.translatable("ixvaria.menu.join"),
                    FlatButton.Style.PRIMARY,
                    () -> ClientActions.send(MenuAction.ACCEPT_INVITE, country)));
        }
    }

    @Override
    public void renderBack(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        Theme.label(g, Component.translatable("ixvaria.menu.section.new_country"), x, y);
        Theme.label(g, Component.translatable("ixvaria.menu.section.invitations"), x, y + 44);

        // The message is placed inside the row reserved by inviteRows in init.
        if (invites.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.menu.no_invites"),
                    x, y + 58, Theme.MUTED);
        }
        for (int i = 0; i < Math.min(MAX_INVITES, invites.size()); i++) {
            int rowY = y + 56 + i * ROW;
            Theme.card(g, x, rowY, x + w, rowY + ROW - 4, Theme.CARD);
            Theme.text(g, Component.literal(invites.get(i)), x + 8, rowY + 6, Theme.TEXT);
        }

        Theme.label(g, Component.translatable("ixvaria.menu.section.open_countries"), x, openTop);
        if (open.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.menu.no_open_countries"),
                    x, openTop + 14, Theme.MUTED);
            return;
        }
        for (int i = 0; i < open.size(); i++) {
            CountryInfo country = open.get(i);
            int rowY = openTop + 12 + i * ROW;
            Theme.card(g, x, rowY, x + w, rowY + ROW - 4, Theme.CARD);
            // A black 18x10 fill behind the 16x8 flag leaves a 1-px frame around it.
            g.fill(x + 7, rowY + 4, x + 25, rowY + 14, 0xFF000000);
            FlagTextures.draw(g, country.id(), country.flag(), country.color(),
                    x + 8, rowY + 5, 16, 8);
            Theme.text(g, Component.literal(country.name()), x + 32, rowY + 6, Theme.TEXT);
            Component info = Component.translatable("ixvaria.menu.open_info",
                    country.stats().members(), country.stats().claims());
            // The members/claims text is right-aligned to end 70 px before the edge, which keeps
            // it clear of the 58-px join button at x + w - 62.
            Theme.text(g, info, x + w - 70 - Theme.font().width(info),
                    rowY + 6, Theme.FAINT);
        }
    }
}
