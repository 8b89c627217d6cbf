/*
 * Shows a table of every nation the client knows, sorted highest first by one chosen value, with
 * ties broken by case-insensitive name. The player can switch the sort with tabs, scroll the list
 * and hover column headers for hints. init builds the tabs, sorts the rows, works out how many
 * rows fit and clamps the scroll offset. renderBackground then draws the header, the column labels
 * and the visible slice of rows at the x positions from columns(). The chosen sort and the scroll
 * offset are static, so they survive closing and reopening the screen.
 */
package com.ixvaria.client.gui;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.IxvariaKeys;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.ToLongFunction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** The ranking board: all nations sorted by one value of your choosing. */
public class RankingScreen extends Screen {
    /**
     * Creation time, passed to Anim.since with a 350 ms window so the page header's rule grows in
     * from when this screen was built.
     */
    private final long openedAt = System.currentTimeMillis();

    private static final int PAD = 20;
    private static final int ROW = 20;
    private static final int TABS_BOTTOM = 72;
    /**
     * Colors for ranks one to three, indexed by zero-based rank; every use checks rank < 3 first,
     * which keeps the index in bounds.
     */
    private static final int[] MEDALS = {0xFFF2C14E, 0xFFC9CED6, 0xFFCD8A55};
    private static final long DAY_MS = 86_400_000L;

    /** The top-level ranking tabs. Each owns the value shown for that nation. */
    private enum Sort {
        WORTH(c -> c.stats().worth()),
        CLAIMS(c -> c.stats().claims()),
        MEMBERS(c -> c.stats().members()),
        BANK(c -> c.stats().balance()),
        POWER(c -> c.stats().power()),
        LEVEL(c -> c.stats().level()),
        /**
         * Negated so the descending sort puts the oldest nation first: creation times 1000 and
         * 2000 become -1000 and -2000, and -1000 ranks higher.
         */
        AGE(c -> -c.stats().createdAt());

        final ToLongFunction<CountryInfo> value;

        Sort(ToLongFunction<CountryInfo> value) {
            this.value = value;
        }

        Component label() {
            return Component.translatable("ixvaria.ranking." + name().toLowerCase(Locale.ROOT));
        }

        /**
         * WORTH and BANK are shortened with compact; AGE shows whole days since creation by
         * integer division, so 3.5 days shows "3d", and a creation time in the future shows "0d".
         */
        String display(CountryInfo c) {
            return switch (this) {
                case WORTH, BANK -> compact(value.applyAsLong(c));
                case AGE -> Math.max(0, (System.currentTimeMillis() - c.stats().createdAt()) / DAY_MS) + "d";
                default -> String.valueOf(value.applyAsLong(c));
            };
        }
    }

    /**
     * Static, so the last chosen sort is kept the next time the screen opens.
     */
    private static Sort sort = Sort.WORTH;
    private static int scroll;

    private List<CountryInfo> rows = List.of();
    private int tableTop;
    private int left;
    private int tableWidth;
    private int visible;
    /**
     * Index in the columns() array where the value columns start, after rank, flag and name; the
     * column for sort s is FIRST_VALUE + s.ordinal().
     */
    private static final int FIRST_VALUE = 3;

    public RankingScreen() {
        super(Component.translatable("ixvaria.hub.ranking"));
    }

    @Override
    protected void init() {
        HubRail.buttons(HubRail.Tab.RANKING, height).forEach(this::addRenderableWidget);
        addRenderableWidget(new FlatButton(width - PAD - 2, 5, 14, 14, Component.literal("✕"),
                0, Theme.MUTED, this::onClose)
                .icon("close"));

        left = PAD + HubRail.WIDTH;
        // The table fills the space right of the hub rail, up to 820 wide.
        tableWidth = Math.min(820, width - left - PAD);

        // Criteria bar: the big tabs that decide what the board is sorted by.
        int tabX = left;
        for (Sort s : Sort.values()) {
            Component label = s.label();
            int w = TopTab.widthFor(label);
            addRenderableWidget(new TopTab(tabX, 48, w, label,
                    s == sort,
                    () -> {
                        // The click stores the new sort and restarts at the top; rebuildWidgets
                        // runs init again, which marks the new tab as selected and re-sorts the
                        // rows.
                        sort = s;
                        scroll = 0;
                        rebuildWidgets();
                    }));
            tabX += w + 4;
        }

        // Only the value comparison is reversed; thenComparing is added after reversed(), so equal
        // values still list names A to Z.
        rows = ClientNations.countries().stream()
                .sorted(Comparator.comparingLong(sort.value).reversed()
                        .thenComparing(CountryInfo::name, String.CASE_INSENSITIVE_ORDER))
                .toList();

        tableTop = TABS_BOTTOM + 22;
        // Fits whole rows between the table top and a 16 margin, never fewer than one; for example
        // height 300 gives (300 - 94 - 16) / 20 = 9 rows.
        visible = Math.max(1, (height - tableTop - 16) / ROW);
        // Re-clamped because the row count or the window height may have changed since the static
        // scroll was last set; the highest start index is rows - visible.
        scroll = Mth.clamp(scroll, 0, Math.max(0, rows.size() - visible));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, Theme.PANEL);
        HubRail.render(g, height);

        Theme.pageHeader(g,
                Component.translatable("ixvaria.ranking.overline"), title,
                left, 14, Anim.since(openedAt, 350));

        int[] columnsX = columns();
        int headerY = tableTop - 13;

        Theme.label(g, Component.literal("#"), columnsX[0], headerY);
        Theme.label(g, Component.translatable("ixvaria.ranking.country"), columnsX[2], headerY);
        for (Sort s : Sort.values()) {
            int x = columnsX[FIRST_VALUE + s.ordinal()];
            Theme.label(g, s.label(), x, headerY);
        }

        // With no nations the column headers stay and a notice replaces the rows.
        if (rows.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.map.no_countries"),
                    left, tableTop + 6, Theme.FAINT);
            return;
        }

        CountryDetails mine = ClientMenuState.details();
        // Bounded by both visible and the rows left after scroll, so the last page never reads
        // past the end of the list.
        for (int row = 0; row < Math.min(visible, rows.size() - scroll); row++) {
            int rank = scroll + row;
            CountryInfo c = rows.get(rank);
            int y = tableTop + row * ROW;
            // The player's own nation is tinted with the soft accent color; details are null when
            // none are known, and then no row is tinted.
            boolean own = mine != null && mine.id().equals(c.id());

            Theme.card(g, left, y, left + tableWidth, y + ROW - 3,
                    own ? Theme.accentSoft() : Theme.CARD);
            if (rank < 3) {
                g.fill(left, y + 3, left + 2, y + ROW - 6, MEDALS[rank]);
            }

            int rankColor = rank < 3 ? MEDALS[rank] : Theme.MUTED;
            Theme.text(g, Component.literal(String.valueOf(rank + 1)), columnsX[0], y + 5, rankColor);
            g.fill(columnsX[1] - 1, y + 3, columnsX[1] + 21, y + 14, Theme.SIDEBAR);
            FlagTextures.draw(g, c.id(), c.flag(), c.color(),
                    columnsX[1], y + 4, 20, 10);

            // The name is cut to fit the gap before the first value column, minus 8 as spacing.
            String nameText = font.plainSubstrByWidth(c.name(), columnsX[FIRST_VALUE] - columnsX[2] - 8);
            Theme.text(g, Component.literal(nameText), columnsX[2], y + 5, Theme.TEXT);

            for (Sort s : Sort.values()) {
                int x = columnsX[FIRST_VALUE + s.ordinal()];
                // The column of the active sort is drawn bright and the others muted.
                Theme.text(g, Component.literal(s.display(c)), x, y + 5,
                        s == sort ? Theme.TEXT : Theme.MUTED);
            }
        }

    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The tooltip is drawn after super.render so it lands above the widgets.
        super.render(g, mouseX, mouseY, partialTick);

        int[] c = columns();
        int headerY = tableTop - 13;
        // Hints only apply while the mouse is in the header-label band.
        if (mouseY < headerY - 2 || mouseY > headerY + 10) return;
        // Column hints when hovering the value header labels.
        for (Sort s : Sort.values()) {
            int x = c[FIRST_VALUE + s.ordinal()];
            // Hit area runs from 2 left of a label to 2 past its text width.
            if (mouseX >= x - 2 && mouseX <= x + font.width(s.label()) + 2) {
                g.renderTooltip(font, font.split(
                                Component.translatable("ixvaria.ranking."
                                        + s.name().toLowerCase(Locale.ROOT) + ".hint"), 200),
                        mouseX, mouseY);
            }
        }
    }

    /** Shortens large numbers: 12400 → 12.4k. */
    private static String compact(long value) {
        // Values under 10,000 are shown unchanged; 12,400 gives "12.4k" and 1,234,567 gives
        // "1.2M". Math.abs gives negative values the same thresholds.
        if (Math.abs(value) < 10_000) return String.valueOf(value);
        // From 999,950 up, one decimal of k would round to 1000.0k, so M takes over there.
        if (Math.abs(value) < 999_950) return String.format(Locale.ROOT, "%.1fk", value / 1000.0);
        return String.format(Locale.ROOT, "%.1fM", value / 1_000_000.0);
    }

    /** X positions of the table columns: rank, flag, name, then one per sort value. */
    private int[] columns() {
        int x = left + 8;
        int rank = x;
        int flag = x + 24;
        int name = x + 52;
        int firstValue = name + 120;
        // The width left after the name column is split evenly across the sort columns; with
        // tableWidth 820, (820 - 180 - 8) / 7 = 90 per column.
        int valueWidth = (tableWidth - (firstValue - left) - 8) / Sort.values().length;
        int[] columns = new int[FIRST_VALUE + Sort.values().length];
        columns[0] = rank;
        columns[1] = flag;
        columns[2] = name;
        for (int i = 0; i < Sort.values().length; i++) {
            columns[FIRST_VALUE + i] = firstValue + i * valueWidth;
        }
        return columns;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // When every row fits there is nothing to scroll, so the event is left unhandled.
        if (rows.size() <= visible) return false;
        // Moves exactly one row per wheel event whatever its size; scrolling up (positive scrollY)
        // lowers the offset.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, rows.size() - visible);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The map and country hotkeys jump straight to those hub tabs instead of falling through
        // to default key handling.
        if (IxvariaKeys.WORLD_MAP.matches(keyCode, scanCode)) {
            HubRail.open(HubRail.Tab.MAP);
            return true;
        }
        if (IxvariaKeys.COUNTRY_MENU.matches(keyCode, scanCode)) {
            HubRail.open(HubRail.Tab.COUNTRY);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the board is open.
        return false;
    }
}
