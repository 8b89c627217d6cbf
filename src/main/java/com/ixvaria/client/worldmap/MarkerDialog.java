/*
 * Holds the state of a marker-placement form and builds, draws and submits it on a WorldMapScreen.
 * init creates the widgets, and their callbacks write the typed name and coordinates back into
 * fields. The kind and symbol buttons change fields and then ask the screen to refresh. render
 * paints the frame, labels and symbol previews at the positions init uses. place reads the fields
 * to store a personal marker or to send a country-marker or capital request, then closes the
 * dialog.
 */
package com.ixvaria.client.worldmap;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.WorldMapScreen;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.MarkerSymbol;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.MenuAction;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The map's marker-placement form: where the marker goes and what it looks like. */
public class MarkerDialog {

    public enum Kind {
        PERSONAL, COUNTRY, CAPITAL
    }

    private static final int WIDTH = 260;
    private static final int HEIGHT = 200;
    private static final int ICON_CELL = 24;

    private final WorldMapScreen screen;
    private Kind kind = Kind.PERSONAL;
    // Shared across dialogs, so the last chosen symbol is remembered.
    private static MarkerSymbol symbol = MarkerSymbol.DIAMOND;
    private String name = "";
    /**
     * Coordinates stay as raw text until place parses them, so the boxes can hold partial input
     * such as a lone minus sign.
     */
    private String xText;
    private String zText;

    private int left;
    private int top;

    public MarkerDialog(WorldMapScreen screen, int x, int z) {
        this.screen = screen;
        this.xText = String.valueOf(x);
        this.zText = String.valueOf(z);
    }

    public void init(int screenWidth, int screenHeight) {
        this.left = (screenWidth - WIDTH) / 2;
        this.top = (screenHeight - HEIGHT) / 2;
        // Each coordinate box is (260 - 32) / 2 = 114 wide. X spans left+12 to left+126 and Z
        // spans left+134 to left+248, which leaves 12 at each edge and 8 between the boxes.
        int half = (WIDTH - 32) / 2;

        // A capital always uses the star and its country's name, so the name box and symbol
        // buttons are disabled for it.
        boolean capital = kind == Kind.CAPITAL;

        screen.add(new FlatButton(left + WIDTH - 22, top + 5, 16, 15, Component.literal("✕"),
                Theme.CARD_HOVER, Theme.TEXT, screen::closeDialog).icon("close"));

        // Capitals are named by their country, so the name box is off then.
        FlatInput nameInput = screen.add(new FlatInput(left + 12, top + 42, WIDTH - 24, 16,
                Component.translatable("ixvaria.map.dialog.name_hint"), name, 32, v -> name = v)
                .enabled(!capital));

        screen.add(new FlatInput(left + 12, top + 76, half, 16, Component.empty(), xText, 9,
                v -> xText = v));
        screen.add(new FlatInput(left + 20 + half, top + 76, half, 16, Component.empty(), zText,
                9, v -> zText = v));

        for (MarkerSymbol s : MarkerSymbol.values()) {
            screen.add(new FlatButton(iconX(s), top + 110, ICON_CELL - 4, ICON_CELL - 4,
                    Component.empty(), 0, 0, () -> {
                symbol = s;
                screen.refresh();
            }).enabled(!capital));
        }

        CountryDetails details = ClientMenuState.details();
        int kindW = 76;
        for (Kind k : Kind.values()) {
            // These rules mirror the delete rules in MapPins: personal is always allowed, while
            // country and capital need the open country to grant the matching permission.
            boolean allowed = switch (k) {
                case PERSONAL -> true;
                case COUNTRY -> details != null && details.can(Permission.MARKERS);
                case CAPITAL -> details != null && details.can(Permission.CAPITAL);
            };
            // Buttons step by 76 + 4 = 80, so they sit at left+12, left+92 and left+172, and the
            // last one ends at left+248.
            screen.add(new FlatButton(left + 12 + k.ordinal() * (kindW + 4), top + 148, kindW, 16,
                    Component.translatable("ixvaria.map.kind." + k.name().toLowerCase(Locale.ROOT)),
                    k == kind ? FlatButton.Style.PRIMARY : FlatButton.Style.NEUTRAL,
                    () -> {
                        kind = k;
                        screen.refresh();
                    }).enabled(allowed));
        }

        screen.add(new FlatButton(left + 8, top + HEIGHT - 26, half + 4, 18,
                Component.translatable("ixvaria.map.cancel"), FlatButton.Style.NEUTRAL, screen::closeDialog));
        screen.add(new FlatButton(left + 20 + half, top + HEIGHT - 26, half + 4, 18,
                Component.translatable("ixvaria.map.place"), FlatButton.Style.PRIMARY, this::place));

        if (!capital) {
            screen.focus(nameInput);
        }
    }

    /**
     * Centres the symbol row. Each cell is 24 wide and holds a 20-wide button, so total drops the
     * 4-pixel gap after the last cell, and symbol n starts n*24 after the row's left edge.
     */
    private int iconX(MarkerSymbol s) {
        int total = MarkerSymbol.values().length * ICON_CELL - 4;
        return left + (WIDTH - total) / 2 + s.ordinal() * ICON_CELL;
    }

    /**
     * If either coordinate fails to parse, the method returns without closing, so the form stays
     * open for correction.
     */
    public void place() {
        int x;
        int z;
        try {
            x = Integer.parseInt(xText.trim());
            z = Integer.parseInt(zText.trim());
        } catch (NumberFormatException e) {
            return;
        }
        // A blank name falls back to the translated default label, so a stored or sent marker name
        // is never blank.
        String label = name.isBlank()
                ? Component.translatable("ixvaria.map.default_marker").getString()
                : name.trim();

        // The symbol rides along in the text argument and the target coordinates
        // pack into the value.
        long packed = ((long) x << 32) | (z & 0xFFFFFFFFL);
        // For example, x = 3 and z = -1 pack to 0x00000003FFFFFFFF, and the mask keeps a negative
        // z from sign-extending over x's bits. Personal markers stay local, country markers send
        // "ordinal:label" with the packed value, and a capital sends only the coordinates.
        switch (kind) {
            case PERSONAL -> MarkerStore.add(label, x, z, symbol);
            case COUNTRY -> ClientActions.send(MenuAction.ADD_MARKER,
                    symbol.ordinal() + ":" + label, null, packed);
            case CAPITAL -> ClientActions.send(MenuAction.SET_CAPITAL, packed);
        }
        screen.closeDialog();
    }

    public void render(GuiGraphics g) {
        g.fill(0, 0, screen.width, screen.height, 0x99000000);
        Theme.rect(g, left, top, left + WIDTH, top + HEIGHT, Theme.PANEL);
        Theme.rect(g, left, top, left + WIDTH, top + 25, Theme.CARD);
        g.fill(left, top + 23, left + WIDTH, top + 25, Theme.CARD);
        MarkerIcon.draw(g, left + 14, top + 12.5f, 0.9f, MarkerSymbol.DIAMOND, 0xFFFFFFFF);
        Theme.text(g, Component.translatable("ixvaria.map.dialog.title"), left + 26, top + 9, Theme.TEXT);

        Theme.text(g, Component.translatable("ixvaria.map.dialog.name"), left + 12, top + 32, Theme.MUTED);
        Theme.text(g, Component.translatable("ixvaria.map.dialog.x"), left + 12, top + 66, Theme.MUTED);
        Theme.text(g, Component.translatable("ixvaria.map.dialog.z"), left + 20 + (WIDTH - 32) / 2,
                top + 66, Theme.MUTED);
        Theme.text(g, Component.translatable("ixvaria.map.dialog.icon"), left + 12, top + 100, Theme.MUTED);
        Theme.text(g, Component.translatable("ixvaria.map.dialog.kind"), left + 12, top + 138, Theme.MUTED);

        // Preview each symbol in the colour it will actually be drawn with.
        boolean capital = kind == Kind.CAPITAL;
        // The colours match MapPins: gold for capitals, the open country's opaque colour for
        // country markers, and white for personal ones.
        int background = capital ? MarkerIcon.CAPITAL : (kind == Kind.COUNTRY ? countryColor()
                : MarkerIcon.PERSONAL);

        for (MarkerSymbol s : MarkerSymbol.values()) {
            int ix = iconX(s);
            // For a capital, only the star shows as selected and every other symbol is faded,
            // because capital pins are always stars whatever the static symbol holds.
            boolean selected = capital ? s == MarkerSymbol.STAR : s == symbol;
            Theme.rect(g, ix, top + 110, ix + ICON_CELL - 4, top + 130,
                    selected ? Theme.LIGHT : Theme.CARD);
            Theme.rect(g, ix + 1, top + 111, ix + ICON_CELL - 5, top + 129,
                    selected ? Theme.CARD_HOVER : Theme.CARD);
            MarkerIcon.draw(g, ix + (ICON_CELL - 4) / 2f, top + 120, 1f, s,
                    capital && s != MarkerSymbol.STAR ? Theme.FAINT : background);
        }
    }

    private static int countryColor() {
        CountryDetails details = ClientMenuState.details();
        // Returns white when no country is open; otherwise the alpha byte is set so the country
        // colour draws opaque.
        return details == null ? 0xFFFFFFFF : 0xFF000000 | details.color();
    }
}
