package com.ixvaria.client.worldmap;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.WorldMapScreen;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.Icons;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.CountryMarker;
import com.ixvaria.country.MarkerSymbol;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * The marker panel of the world map: the marker lists, grouped in tabs.
 *
 * <ul>
 *   <li><b>Personal</b> — the player's own waypoints in the current dimension.</li>
 *   <li><b>Your country</b> — markers and the capital of the menu country.</li>
 *   <li><b>Countries</b> — every known country with its flag; clicking one
 *       centers the map on it and unfolds its rows below.</li>
 * </ul>
 *
 * Every row ends with a small trailing glyph: a delete mark for markers this
 * player may delete, a fold caret otherwise. Clicking the row centers the
 * map on the marker, clicking the delete mark deletes it.
 */
public class MarkersPanel {

    private static final int HEADER = 20, ROW = 18;
    private static final int PIN = 0xFF38C6E8;
    private static final int INDENT = 10;
    /**
     * These fields are static, so every MarkersPanel shares them and they outlive this instance.
     * Tab, search, scroll, fold and visibility state therefore survive the screen rebuilding its
     * panels.
     */
    private static final Set<UUID> OPEN_COUNTRIES = new HashSet<>();
    private static boolean expanded;
    private static boolean markersVisible = true;
    private static Tab tab = Tab.PERSONAL;
    private static String search = "";
    private static int scroll;

    public enum Tab {
        PERSONAL, COUNTRY, COUNTRIES
    }

    /**
     * @param onDelete the trailing delete action; null when the row cannot be
     *                 deleted (drawn as a fold caret instead)
     * @param open     fold state of a country row; null for rows that do not
     *                 fold
     */
    private record Row(Component name, Runnable onClick, @Nullable Runnable onDelete,
                       RowIcon icon, int indent, @Nullable Boolean open) {
    }

    /**
     * The per-row icon, drawn centered on the given point: a marker symbol or
     * a country flag.
     */
    @FunctionalInterface
    private interface RowIcon {
        void draw(GuiGraphics graphics, int centerX, int centerY);
    }

    private final WorldMapScreen screen;
    private int x, y, w, h, listY;

    public MarkersPanel(WorldMapScreen screen) {
        this.screen = screen;
    }

    /**
     * Whether markers are shown on the map; toggled by the header button.
     */
    public static boolean markersVisible() {
        return markersVisible;
    }

    /**
     * Builds the header buttons and, when expanded, the tab bar and the
     * search field.
     *
     * @param x        left edge of the panel
     * @param y        top edge of the panel
     * @param width    panel width
     * @param maxHeight height the panel may grow to when expanded
     */
    public void init(int x, int y, int width, int maxHeight) {
        this.x = x;
        this.y = y;
        this.w = width;
        // When collapsed, the panel is only the header strip. contains() uses h, so clicks below
        // the header go through to the map.
        this.h = expanded ? maxHeight : HEADER;
        // 66 pixels clears the header, the tab bar (y+21 to y+37) and the search box (y+44 to
        // y+60). For example, y = 10 gives listY = 76, and the rows start at 90.
        this.listY = y + HEADER + 46;  // below the tab bar
        // Header: show/hide every marker on the map, then expand/collapse.
        screen.add(new FlatButton(x + w - 40, y + 3, 18, 14,
                Component.literal(markersVisible ? "◉" : "○"), Theme.CARD_HOVER, Theme.TEXT, () -> {
            markersVisible = !markersVisible;
            screen.refresh();
        }).tooltip(Component.translatable("ixvaria.map.toggle_markers"))
                .icon(markersVisible ? "visible" : "hidden"));
        screen.add(new FlatButton(x + w - 20, y + 3, 16, 14, Component.literal(expanded ? "▾" : "›"),
                0, Theme.MUTED, () -> {
            expanded = !expanded;
            screen.refresh();
        }).icon(expanded ? "expand" : "collapse"));
        if (!expanded) return;
        // Tab bar just below the header.
        int tabW = w / Tab.values().length;
        for (Tab t : Tab.values()) {
            screen.add(new FlatButton(x + t.ordinal() * tabW, y + 21, tabW, 16,
                    Component.translatable("ixvaria.map.tab." + t.name().toLowerCase(Locale.ROOT)),
                    0, t == tab ? Theme.TEXT : Theme.MUTED, () -> {
                tab = t;
                scroll = 0;
                screen.refresh();
            }));
        }
        // Search box between the tab bar and the list.
        screen.add(new FlatInput(x + 8, y + 44, w - 16, 16,
                Component.translatable("ixvaria.map.search"), search, 32, v -> {
            search = v;
            // There is no refresh here, because rows() is rebuilt from the search text on every
            // render and click.
            scroll = 0;
        }));
    }

    /**
     * @return whether {@code mouseX, mouseY} is inside the panel
     */
    public boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Draws the panel background, the section headline and the marker rows;
     * the buttons are drawn by the screen itself.
     */
    public void renderBack(GuiGraphics graphics, int mouseX, int mouseY) {
        Theme.rect(graphics, x, y, x + w, y + h, Theme.PANEL);
        Theme.rect(graphics, x + 8, y + 7, x + 13, y + 12, PIN);
        Theme.text(graphics, Component.translatable("ixvaria.map.markers"),
                x + 19, y + 6, Theme.TEXT);
        if (!expanded) return;
        // Divider under the tab bar, then a thin accent bar under the active tab.
        graphics.fill(x, y + HEADER + 17, x + w, y + HEADER + 18, Theme.CARD);
        int tabW = w / Tab.values().length;
        graphics.fill(x + tab.ordinal() * tabW + 6, y + HEADER + 15,
                x + (tab.ordinal() + 1) * tabW - 6, y + HEADER + 17, PIN);
        Component section = Component.translatable("ixvaria.map.section." + tab.name().toLowerCase(Locale.ROOT));
        Theme.label(graphics, section, x + 8, listY);
        // A rule from the end of the section headline to the right edge.
        graphics.fill(x + 14 + Theme.font().width(section), listY + 4, x + w - 8, listY + 5, Theme.CARD);
        List<Row> rows = rows();
        int rowsTop = listY + 14;
        int capacity = capacity();
        if (rows.isEmpty()) {
            // Tab-specific hint when there is nothing to list.
            Theme.text(graphics, emptyText(), x + 8, rowsTop + 4, Theme.FAINT);
        }
        // This is the only place scroll gets an upper bound, since mouseScrolled clamps only at
        // zero. For example, 12 rows with a capacity of 5 allow scroll from 0 to 7.
        scroll = Mth.clamp(scroll, 0, Math.max(0, rows.size() - capacity));
        for (int i = 0; i < Math.min(capacity, rows.size() - scroll); i++) {
            Row row = rows.get(scroll + i);
            int rowY = rowsTop + i * ROW;
            boolean hover = mouseX >= x + 4 && mouseX < x + w - 4
                    && mouseY >= rowY && mouseY < rowY + ROW - 2;
            if (hover) Theme.rect(graphics, x + 4, rowY, x + w - 4,
                    rowY + ROW - 2, Theme.CARD);
            row.icon().draw(graphics, x + 15 + row.indent(), rowY + 8);
            if (row.indent() > 0) {
                // Tree line linking the sub-rows to their country row above.
                graphics.fill(x + 9, rowY, x + 10,
                        rowY + ROW - 2, Theme.LINE);
            }
            // The name is cut to the space between the icon and the trailing glyph, and indented
            // rows get less room.
            Theme.text(graphics, Component.literal(Theme.font().plainSubstrByWidth(row.name().getString(),
                    w - 52 - row.indent())),
                    x + 28 + row.indent(), rowY + 4,
                    row.indent() > 0 ? Theme.MUTED : Theme.TEXT);
            // Trailing glyph: a delete mark that brightens under the cursor,
            // otherwise a fold caret.
            boolean deletable = row.onDelete() != null;
            // This 20-pixel zone must match the one mouseClicked uses to pick delete over center.
            boolean overDelete = deletable && hover && mouseX >= x + w - 20;
            int mark = !deletable ? Theme.MUTED : overDelete ? Theme.DANGER : Theme.mix(Theme.DANGER, Theme.PANEL, 0.45f);
            boolean unfolded = Boolean.TRUE.equals(row.open());
            Icons.draw(graphics, deletable ? "delete" : unfolded ? "expand" : "collapse",
                    deletable ? "\u2716" : unfolded ? "▾" : "›", x + w - 13, rowY + 8, 9.0F, mark);
        }
    }

    private Component emptyText() {
        return switch (tab) {
            case PERSONAL -> Component.translatable("ixvaria.map.no_markers");
            case COUNTRY -> Component.translatable(ClientMenuState.details() == null
                    ? "ixvaria.map.no_country" : "ixvaria.map.no_country_markers");
            case COUNTRIES -> Component.translatable("ixvaria.map.no_countries");
        };
    }

    private int capacity() {
        // Rows fit between rowsTop and a 6-pixel bottom margin. For example, with y = 0, listY =
        // 66 and h = 200, (200 - 6 - 80) / 18 gives 6 rows. A panel too small to fit one row gives
        // 0.
        return Math.max(0, (y + h - 6 - (listY + 14)) / ROW);
    }

    private List<Row> rows() {
        String query = search.toLowerCase(Locale.ROOT);
        // Only markers in the player's current dimension are listed.
        String dimension = Minecraft.getInstance().level.dimension().location().toString();
        List<Row> rows = new ArrayList<>();
        switch (tab) {
            case PERSONAL -> {
                // A flat, searchable waypoint list; rows end with the
                // delete action.
                for (Marker marker : MarkerStore.inCurrentDimension()) {
                    if (!marker.name().toLowerCase(Locale.ROOT).contains(query)) continue;
                    rows.add(new Row(Component.literal(marker.name()),
                            () -> screen.centerOn(marker.x() + 0.5, marker.z() + 0.5),
                            () -> MarkerStore.remove(marker),
                            (g, xx, yy) -> MarkerIcon.draw(g, xx, yy, 0.9F, marker.icon(), MarkerIcon.PERSONAL), 0, null));
                }
            }
            case COUNTRY -> {
                CountryDetails details = ClientMenuState.details();
                if (details != null) ownCountryRows(rows, details, dimension, query, 0);
            }
            case COUNTRIES -> ClientNations.countries().stream()
                    .filter(c -> c.name().toLowerCase(Locale.ROOT).contains(query))
                    .sorted(Comparator.comparing(CountryInfo::name, String.CASE_INSENSITIVE_ORDER))
                    .forEach(country -> {
                // One click focuses the country and unfolds its rows below,
                // a second one folds them back away.
                boolean hasCapital = country.capital() != null && country.capital().dimension().equals(dimension);
                boolean open = OPEN_COUNTRIES.contains(country.id());
                rows.add(new Row(Component.literal(country.name()), () -> {
                    focusCountry(country, hasCapital);
                    // This toggles the fold: remove returns false only when the country was
                    // closed, and then it gets added.
                    if (!OPEN_COUNTRIES.remove(country.id())) OPEN_COUNTRIES.add(country.id());
                }, null, (g, xx, yy) -> FlagTextures.draw(g, country.id(), country.flag(), country.color(),
                        xx - 7, yy - 4, 16, 8), 0, open));
                // This return leaves only this country's lambda, so the stream goes on with the
                // next country.
                if (!open) return;
                // For the player's own country the unfolded rows repeat the
                // country tab, unfiltered; other countries list only their
                // capital, without a delete action.
                CountryDetails details = ClientMenuState.details();
                if (details != null && details.id().equals(country.id())) {
                    // The empty query makes contains() true for every marker, so an unfolded own
                    // country lists all its markers in this dimension, whatever the search says.
                    ownCountryRows(rows, details, dimension, "", INDENT);
                } else if (hasCapital) {
                    CountryMarker capital = country.capital();
                    rows.add(new Row(Component.translatable("ixvaria.map.capital_of", country.name()),
                            () -> screen.centerOn(capital.x() + 0.5, capital.z() + 0.5), null,
                            (g, xx, yy) -> MarkerIcon.draw(g, xx, yy, 0.9F,
                                    MarkerSymbol.STAR, MarkerIcon.CAPITAL), INDENT, null));
                }
            });
        }
        return rows;
    }

    /**
     * The menu country's own marker table, capital first — the shared body
     * of the COUNTRY tab and of the unfolded COUNTRIES rows.
     */
    private void ownCountryRows(List<Row> rows, CountryDetails details, String dimension, String query, int indent) {
        boolean canDelete = details.can(Permission.MARKERS);
        // This forces full alpha, so a stored color without an alpha byte still draws opaque.
        int color = 0xFF000000 | details.color();
        // The capital comes from the country list.
        CountryInfo own = ClientNations.country(details.id());
        CountryMarker capital = own == null ? null : own.capital();
        if (capital != null && capital.dimension().equals(dimension)) {
            rows.add(new Row(Component.translatable("ixvaria.map.capital_of", details.name()),
                    () -> screen.centerOn(capital.x() + 0.5, capital.z() + 0.5),
                    details.can(Permission.CAPITAL)
                            ? () -> ClientActions.send(MenuAction.REMOVE_CAPITAL) : null,
                    (g, xx, yy) -> MarkerIcon.draw(g, xx, yy, 0.9F,
                            MarkerSymbol.STAR, MarkerIcon.CAPITAL), indent, null));
        }
        for (int i = 0; i < details.markers().size(); i++) {
            CountryMarker marker = details.markers().get(i);
            if (!marker.dimension().equals(dimension)
                    || !marker.name().toLowerCase(Locale.ROOT).contains(query)) continue;
            // This keeps the position in details.markers(), not the row position, because rows
            // skip other dimensions and non-matching names. REMOVE_MARKER is sent with this index.
            int index = i;
            rows.add(new Row(Component.literal(marker.name()),
                    () -> screen.centerOn(marker.x() + 0.5, marker.z() + 0.5),
                    canDelete ? () -> ClientActions.send(MenuAction.REMOVE_MARKER, index) : null,
                    (g, xx, yy) -> MarkerIcon.draw(g, xx, yy, 0.9F, marker.symbol(), color), indent, null));
        }
    }

    /**
     * Centers on the country's capital when it is in this dimension, else on
     * the country's center when one is known.
     */
    private void focusCountry(CountryInfo country, boolean hasCapital) {
        if (hasCapital) {
            screen.centerOn(country.capital().x() + 0.5, country.capital().z() + 0.5);
            return;
        }
        double[] center = ClientNations.centerOf(country.id());
        if (center != null) screen.centerOn(center[0], center[1]);
    }

    /**
     * Whether the click hit the panel.
     *
     * @param mouseX the mouse's x coordinate
     * @param mouseY the mouse's y coordinate
     * @return whether the click hit the panel
     */
    public boolean mouseClicked(double mouseX, double mouseY) {
        int rowsTop = listY + 14;
        // Clicks outside the row area are left to the screen's buttons. They are still consumed
        // when they land inside the panel, so they don't reach the map.
        if (!expanded || mouseX < x + 4 || mouseX >= x + w - 4
                || mouseY < rowsTop || mouseY >= rowsTop + capacity() * ROW) return contains(mouseX, mouseY);
        List<Row> rows = rows();
        // The divisor is ROW, so slots here line up with the rows drawn by renderBack. The 2-pixel
        // gap under each row counts as part of that row, even though hover excludes it.
        int index = scroll + (int) ((mouseY - rowsTop) / ROW);
        // A click on empty slots below the last row is swallowed.
        if (index >= rows.size()) return true;
        Row row = rows.get(index);
        // The trailing action deletes, the rest of the row centers the map.
        if (mouseX >= x + w - 20 && row.onDelete() != null) row.onDelete().run();
        else row.onClick().run();
        return true;
    }

    /**
     * Whether the wheel scrolled the rows.
     *
     * @param mouseX  the mouse's x coordinate
     * @param mouseY  the mouse's y coordinate
     * @param scrollY the vertical scroll amount
     * @return whether the wheel scrolled the rows
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        if (!contains(mouseX, mouseY)) return false;
        // Only the sign is used, so each wheel event moves exactly one row however large scrollY
        // is. The upper bound is applied by the next render.
        scroll = Math.max(0, scroll - (int) Math.signum(scrollY));
        return true;
    }
}
