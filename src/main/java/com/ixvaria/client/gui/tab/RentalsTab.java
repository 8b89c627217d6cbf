/*
 * Lists rental plots from ClientRentals as scrollable cards, with filter buttons, a text search
 * and per-plot controls to show the plot on the world map, to rent or extend it for a chosen
 * number of periods, or to leave it. init asks the server for fresh data once per page opening,
 * builds the toolbar and calls rebuildRows. rebuildRows filters and sorts the rentals into rows
 * and re-creates the buttons for the visible window, and renderBack draws the matching card bodies
 * and the scrollbar behind those buttons. Filter, search text, scroll offset and chosen period
 * counts are static fields, so they persist across tab instances. stale reports when the
 * ClientRentals version moves past the one seen in init.
 */
package com.ixvaria.client.gui.tab;

import com.ixvaria.client.ClientNations;
import com.ixvaria.client.ClientRentals;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.WorldMapScreen;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;
import com.ixvaria.network.RentalsPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class RentalsTab implements CountryTab {
    /**
     * Each list row takes CARD + GAP = 58 pixels, which sets both where cards go and how many fit.
     */
    private static final int CARD = 52;
    private static final int GAP = 6;
    private static final int TOOLBAR = 26;
    /**
     * One day in milliseconds, used to turn paid-until timestamps and period lengths into days.
     */
    private static final long DAY = 86_400_000L;

    /**
     * MAX_PERIODS caps how many periods one rent or extend click may pay for, and MAX_AHEAD_DAYS
     * caps how far ahead of now the paid time may reach; maxPeriods applies both.
     */
    private static final int MAX_PERIODS = 12;
    private static final int MAX_AHEAD_DAYS = 365;

    private enum Filter {
        ALL, FREE, MINE;

        Component label() { return Component.translatable("ixvaria.rentals.filter." + name().toLowerCase(Locale.ROOT)); }

        /**
         * MINE and FREE test the payload flags directly; ALL passes everything.
         */
        boolean accepts(RentalsPayload.Rental rental) {
            return switch (this) {
                case ALL -> true;
                case FREE -> rental.free();
                case MINE -> rental.mine();
            };
        }
    }

    private static Filter filter = Filter.ALL;

    private static String search = "";

    private static int scroll;

    /**
     * Chosen period count per rental, keyed by key(); rentals never stepped count as 1.
     */
    private static final Map<String, Integer> periods = new HashMap<>();

    /**
     * Page opening time for which a refresh was last sent, compared in init.
     */
    private static long requestedFor;

    /**
     * Buttons of the currently shown cards, kept so rebuildRows can take them off the screen
     * before adding the next window's.
     */
    private final List<FlatButton> cardButtons = new ArrayList<>();

    private int seenVersion;

    private List<RentalsPayload.Rental> rows = List.of();
    private CountryScreen screen;

    private int x, w;
    private int listTop, visible;

    @Override
    public Component title() {
        return Component.translatable("ixvaria.menu.page.rentals");
    }

    @Override
    public Component subtitle() {
        return Component.translatable("ixvaria.menu.page.rentals.desc");
    }

    @Override
    public void init(CountryScreen screen, int x, int y, int w, int tabH) {
        // openedAt estimates when the page was opened; a refresh is sent only when it differs by
        // more than 50 ms from the opening already requested for, so repeated init calls for the
        // same opening do not resend it.
        long openedAt = System.currentTimeMillis() - CountryScreen.pageAge();
        if (Math.abs(openedAt - requestedFor) > 50L) {
            requestedFor = openedAt;
            ClientActions.send(MenuAction.RENTALS_REFRESH);
        }

        this.screen = screen;
        this.x = x;
        this.w = w;
        this.seenVersion = ClientRentals.version();

        int fx = x;
        // Filter buttons run left to right at text width plus 16 pixels, with the active one
        // styled PRIMARY; a click resets scroll and calls screen.refresh so the styles are
        // redrawn.
        for (Filter f : Filter.values()) {
            int fw = Theme.font().width(f.label()) + 16;
            screen.add(new FlatButton(fx, y, fw, 16, f.label(),
                    f == filter ? FlatButton.Style.PRIMARY : FlatButton.Style.NEUTRAL, () -> {
                filter = f;
                scroll = 0;
                screen.refresh();
            }));
            fx += fw + 4;
        }
        // Pinned to the right edge of the toolbar; each change stores the text, resets scroll and
        // rebuilds only the card list, leaving the toolbar in place.
        screen.add(new FlatInput(x + w - 150, y, 150, 16, Component.translatable("ixvaria.rentals.search"), search,
                32, v -> { search = v; scroll = 0; rebuildRows(); }));

        this.listTop = y + TOOLBAR;
        // The last card needs no trailing gap, hence + GAP; e.g. tabH 200 gives (200 - 26 + 6) /
        // 58 = 3, and at least one card always counts as visible.
        this.visible = Math.max(1, (tabH - TOOLBAR + GAP) / (CARD + GAP));
        rebuildRows();
    }

    @Override
    public boolean stale() {
        return seenVersion != ClientRentals.version();
    }

    /**
     * Matches the trimmed, lower-cased query against the rental name or country name. Call this
     * after any change to data, filter, search, scroll or period counts, because the card buttons
     * capture per-card values such as n.
     */
    private void rebuildRows() {
        String query = search.trim().toLowerCase(Locale.ROOT);
        // Own rentals come first, then free ones (false sorts before true, hence the negations),
        // then the lowest price, then the name ignoring case.
        rows = ClientRentals.rentals().stream()
                .filter(filter::accepts)
                .filter(r -> query.isEmpty()
                        || r.name().toLowerCase(Locale.ROOT).contains(query)
                        || countryName(r).toLowerCase(Locale.ROOT).contains(query))
                .sorted(Comparator.comparing((RentalsPayload.Rental r) -> !r.mine())
                        .thenComparing(r -> !r.free())
                        .thenComparingLong(RentalsPayload.Rental::price)
                        .thenComparing(RentalsPayload.Rental::name, String.CASE_INSENSITIVE_ORDER))
                .toList();

        // Keeps scroll valid after the list shrinks; e.g. 10 rows with 3 visible allow offsets 0
        // to 7, and fewer rows than visible force 0.
        scroll = Mth.clamp(scroll, 0, Math.max(0, rows.size() - visible));

        // Without removing the old buttons first, each rebuild would stack another set on the
        // screen.
        cardButtons.forEach(screen::remove);
        cardButtons.clear();
        for (int i = 0; i < Math.min(visible, rows.size() - scroll); i++) {
            addCardButtons(rows.get(scroll + i), listTop + i * (CARD + GAP));
        }
    }

    /**
     * Adds the button to the screen and records it, so the next rebuild removes it.
     */
    private void card(FlatButton button) {
        cardButtons.add(screen.add(button));
    }

    /**
     * Lays out the buttons from the right edge leftward: the map button always, then for free or
     * own rentals a leave button (own only), the rent or extend button, and a minus/plus stepper.
     * The positions must stay in step with stepperLeft, which renderCard uses to draw the count
     * and total between them.
     */
    private void addCardButtons(RentalsPayload.Rental rental, int cardY) {
        int right = x + w - 8;
        int buttonsY = cardY + CARD - 22;

        card(new FlatButton(right - 16, cardY + 6, 16, 16, Component.literal("⊕"), 0, Theme.MUTED, () -> showOnMap(rental))
                .icon("map").tooltip(Component.translatable("ixvaria.rentals.show_map")));

        // Rentals taken by someone else get only the map button.
        if (!rental.free() && !rental.mine()) {
            return;
        }

        int max = maxPeriods(rental);
        // Clamps the remembered count to what is allowed now, keeping it at least 1 even when max
        // is 0; in that case the rent button is disabled instead.
        int n = Math.min(periods(rental), Math.max(1, max));
        int by = right;
        if (rental.mine()) {
            by -= 52;
            // Leave sends the rental id shifted into the upper bits with a zero period count.
            card(new FlatButton(by, buttonsY, 52, 16, Component.translatable("ixvaria.rentals.leave"),
                    FlatButton.Style.DANGER,
                    () -> ClientActions.send(MenuAction.RENTAL_LEAVE, "", rental.country(),
                            ((long) rental.id()) << 8)));
            by -= 4;
        }

        by -= 64;
        // When no whole period fits within MAX_AHEAD_DAYS, the tooltip explains the limit instead
        // of giving n times the period length in days.
        Component tooltip = max > 0
                ? Component.translatable("ixvaria.rentals.pay.tooltip", (long) n * rental.days())
                : Component.translatable("ixvaria.rentals.too_far", MAX_AHEAD_DAYS);
        // The rental id goes above the low byte, which carries the number of periods.
        card(new FlatButton(by, buttonsY, 64, 16,
                Component.translatable(rental.mine() ? "ixvaria.rentals.extend" : "ixvaria.rentals.rent"),
                FlatButton.Style.PRIMARY, () -> ClientActions.send(MenuAction.RENTAL_RENT, "", rental.country(),
                        ((long) rental.id()) << 8 | n))
                .enabled(max > 0).tooltip(tooltip));

        by -= 20;
        // Plus is enabled only below max and minus only above 1, matching the clamp in step.
        card(new FlatButton(by, buttonsY, 16, 16, Component.literal("+"), FlatButton.Style.NEUTRAL,
                () -> step(rental, 1))
                .enabled(n < max));
        by -= 46;
        card(new FlatButton(by, buttonsY, 16, 16, Component.literal("−"), FlatButton.Style.NEUTRAL,
                () -> step(rental, -1))
                .enabled(n > 1));
    }

    /**
     * rentX here is the plus button's right edge, that is the rent button's x less 4. Subtracting
     * the plus width of 16, a 30-pixel space for the count and the minus width of 16 gives the
     * minus button's x, which matches where addCardButtons places it.
     */
    private int stepperLeft(RentalsPayload.Rental rental) {
        int rentX = x + w - 8 - (rental.mine() ? 56 : 0) - 64 - 4;
        return rentX - 16 - 4 - 22 - 4 - 16;
    }

    /**
     * Moves the count by delta within 1..max and rebuilds, so the enabled states and the n
     * captured by the rent button update.
     */
    private void step(RentalsPayload.Rental rental, int delta) {
        periods.put(key(rental), Mth.clamp(periods(rental) + delta, 1, Math.max(1, maxPeriods(rental))));
        rebuildRows();
    }

    /**
     * Country plus id identifies a rental, so equal ids in different countries keep separate
     * counts.
     */
    private static String key(RentalsPayload.Rental rental) {
        return rental.country() + "#" + rental.id();
    }

    private static int periods(RentalsPayload.Rental rental) {
        return periods.getOrDefault(key(rental), 1);
    }

    /**
     * Counts the whole periods that still fit into the MAX_AHEAD_DAYS window, minus time already
     * paid on an own rental, capped at MAX_PERIODS. For example, a 30-day period gives 365 / 30 =
     * 12, an own rental with 300 days left gives 65 / 30 = 2, and one paid 365 days ahead gives 0.
     */
    private static int maxPeriods(RentalsPayload.Rental rental) {
        long now = System.currentTimeMillis();
        long room = MAX_AHEAD_DAYS * DAY - (rental.mine() ? Math.max(0, rental.paidUntil() - now) : 0);
        // A period length below 1 day is treated as 1, so the division never uses zero.
        return (int) Mth.clamp(room / (Math.max(1, rental.days()) * DAY), 0, MAX_PERIODS);
    }

    /**
     * Centres the map on the plot; min and max are inclusive block corners, so adding 1 gives the
     * true midpoint, e.g. corners 0 and 15 centre at 8.0.
     */
    private static void showOnMap(RentalsPayload.Rental rental) {
        WorldMapScreen map = new WorldMapScreen(false);
        Minecraft.getInstance().setScreen(map);

        map.centerOn((rental.min().getX() + rental.max().getX() + 1) / 2.0,
                (rental.min().getZ() + rental.max().getZ() + 1) / 2.0);
    }

    /**
     * Unknown countries show as "?", both on the card and in search matching.
     */
    private static String countryName(RentalsPayload.Rental rental) {
        CountryInfo country = ClientNations.country(rental.country());
        return country == null ? "?" : country.name();
    }

    @Override
    public void renderBack(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The message tells having no rentals at all apart from having none that match the filter
        // and search.
        if (rows.isEmpty()) {
            Component empty = Component.translatable(
                    ClientRentals.rentals().isEmpty() ? "ixvaria.rentals.none" : "ixvaria.rentals.no_match");
            Theme.text(graphics, empty, x, listTop + 6, Theme.FAINT);
            return;
        }

        for (int i = 0; i < Math.min(visible, rows.size() - scroll); i++) {
            renderCard(graphics, rows.get(scroll + i), listTop + i * (CARD + GAP));
        }

        // The bar is proportional to the visible share, at least 12 pixels tall, and its top moves
        // with scroll; e.g. 3 visible of 9 gives track 168, bar 56 and barY = listTop + 112 *
        // scroll / 6.
        if (rows.size() > visible) {
            int track = visible * (CARD + GAP) - GAP;
            int bar = Math.max(12, track * visible / rows.size());
            int barY = listTop + (track - bar) * scroll / (rows.size() - visible);
            graphics.fill(x + w + 4, listTop, x + w + 6, listTop + track, Theme.CARD);
            graphics.fill(x + w + 4, barY, x + w + 6, barY + bar, Theme.LINE);
        }
    }

    private void renderCard(GuiGraphics graphics, RentalsPayload.Rental rental, int cardY) {
        Font font = Theme.font();
        int right = x + w;
        Theme.card(graphics, x, cardY, right, cardY + CARD,
                rental.mine() ? Theme.accentSoft() : Theme.CARD);
        // The left stripe colour marks an own, free or taken rental.
        graphics.fill(x, cardY + 4, x + 2, cardY + CARD - 4, rental.mine() ? Theme.accent()
                : rental.free() ? Theme.SUCCESS : Theme.FAINT);

        int fx = x + 10;
        CountryInfo info = ClientNations.country(rental.country());
        graphics.fill(fx - 1, cardY + 7, fx + 17, cardY + 17, Theme.SIDEBAR);
        if (info != null) {
            FlagTextures.draw(graphics, info.id(), info.flag(), info.color(), fx, cardY + 8, 16, 8);
        }

        int textX = fx + 24;
        // Reserves 250 pixels of the card for the price, status and buttons, but never narrows the
        // text below 60.
        int textWidth = Math.max(60, w - 250);
        String name = font.plainSubstrByWidth(rental.name(), textWidth);
        Theme.text(graphics, Component.literal(name), textX, cardY + 6, Theme.TEXT);
        Theme.text(graphics, Component.literal(countryName(rental)), textX + font.width(name) + 6,
                cardY + 6, Theme.FAINT);
        if (!rental.description().isEmpty()) {
            Theme.text(graphics, Component.literal(font.plainSubstrByWidth(rental.description(), textWidth)),
                    textX, cardY + 19, Theme.MUTED);
        }

        String where = rental.size() + " · " + rental.min().getX() + ", " + rental.min().getY()
                + ", " + rental.min().getZ() + " · " + dimensionName(rental.dimension());
        Theme.text(graphics, Component.literal(font.plainSubstrByWidth(where, textWidth)), textX,
                cardY + 34, Theme.FAINT);

        // Price and status are right-aligned 30 pixels in from the card edge, clear of the map
        // button.
        int priceRight = right - 30;
        Component price = Component.translatable("ixvaria.plot.card_price",
                rental.price(), ClientServerSettings.currencyName(), rental.days());
        Theme.text(graphics, price, priceRight - font.width(price), cardY + 8, Theme.TEXT);

        Component status = rental.mine()
                ? Component.translatable("ixvaria.plot.card_yours", daysLeft(rental))
                : rental.free() ? Component.translatable("ixvaria.rentals.free")
                : Component.translatable("ixvaria.plot.card_taken", rental.renter());
        int statusColor = rental.mine() ? Theme.accent() : rental.free() ? Theme.SUCCESS : Theme.MUTED;
        Theme.text(graphics, status, priceRight - font.width(status), cardY + 20, statusColor);

        if (!rental.free() && !rental.mine()) {
            return;
        }

        // This is the same n addCardButtons computes, so the shown count and total match what the
        // rent button sends.
        int n = Math.min(periods(rental), Math.max(1, maxPeriods(rental)));
        int stepper = stepperLeft(rental);
        int lineY = cardY + CARD - 18;
        // Centres the count in the 30-pixel space between minus and plus.
        Theme.centered(graphics, Component.literal("×" + n), stepper + 16 + 4 + 11, lineY, Theme.TEXT);
        Component total = Component.translatable("ixvaria.rentals.total",
                rental.price() * n, ClientServerSettings.currencyName(), (long) n * rental.days());
        // The total ends 8 pixels left of the minus button.
        Theme.text(graphics, total, stepper - 8 - font.width(total), lineY, Theme.MUTED);
    }

    private static long daysLeft(RentalsPayload.Rental rental) {
        // Rounds the remaining time up to whole days, so 1 ms left reads as 1 day; expired rentals
        // show 0.
        return Math.max(0, (rental.paidUntil() - System.currentTimeMillis() + DAY - 1) / DAY);
    }

    /**
     * Gives short names for the three standard Minecraft dimensions and shows any other id as it
     * is.
     */
    private static String dimensionName(String id) {
        return switch (id) {
            case "minecraft:overworld" -> "Overworld";
            case "minecraft:the_nether" -> "Nether";
            case "minecraft:the_end" -> "End";
            default -> id;
        };
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // One notch moves exactly one row whatever the amount, and a positive amount moves toward
        // the top. When all rows fit it returns false without changing scroll.
        if (rows.size() <= visible) return false;
        scroll = Mth.clamp(scroll - (int) Math.signum(amount), 0, rows.size() - visible);
        // Rebuilding moves the card buttons to the new window.
        rebuildRows();
        return true;
    }
}
