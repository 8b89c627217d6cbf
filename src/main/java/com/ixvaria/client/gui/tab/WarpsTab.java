/*
 * Shows the client's cached warps as scrollable cards, with filter buttons, a toolbar for creating
 * a warp when the player holds the markers permission, and teleport, map, visibility and delete
 * buttons on each card. init lays out the toolbar and works out how many cards fit. It then calls
 * rebuildRows, which filters and sorts ClientWarps.warps(), clamps the scroll offset and recreates
 * the card buttons. renderBack paints the same slots beneath those buttons. Filter, drafts and
 * scroll are static, so they outlive the tab instance, and stale() reports when the warp list
 * version has moved past the one seen in init.
 */
package com.ixvaria.client.gui.tab;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.ClientWarps;
import com.ixvaria.client.WorldMapScreen;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;
import com.ixvaria.network.WarpsPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Warp browser: owner, coordinates and dimension, filters, and a
 * confirmation on delete (see {@link FlatButton#confirm}).
 */
public class WarpsTab implements CountryTab {

    /**
     * Label keys come from the constant name, e.g. MINE reads "ixvaria.warps.filter.mine".
     * PUBLIC accepts every warp that is not yours, whatever its open flag.
     */
    private enum Filter {
        ALL, MINE, PUBLIC;

        Component label() {
            // Lower-casing with Locale.ROOT keeps the key the same whatever the player's default
            // locale is.
            return Component.translatable("ixvaria.warps.filter." + name().toLowerCase(Locale.ROOT));
        }

        boolean accepts(WarpsPayload.Entry entry) {
            return switch (this) {
                case ALL -> true;
                case MINE -> entry.mine();
                case PUBLIC -> !entry.mine();
            };
        }
    }

    /**
     * Pixel sizes for the card height, the space between cards and the strip the toolbar takes
     * above the list; each card slot is CARD + GAP = 44 pixels tall.
     */
    private static final int CARD = 38;
    private static final int GAP = 6;
    private static final int TOOLBAR = 26;

    // Remembered so reopening lands the way it was left.
    private static Filter filter = Filter.ALL;
    /**
     * The name typed for the next warp and its public/private choice; they are static so a rebuild
     * of the widgets restores them.
     */
    private static String nameDraft = "";
    private static boolean openDraft = true;
    /** Page-open time the last refresh was requested for. */
    private static long requestedFor;

    /**
     * Set in init; rebuildRows and the card buttons use it, so init must run before either.
     */
    private CountryScreen screen;
    /**
     * Only the per-card buttons, so a rebuild can remove them without touching the filter and
     * toolbar widgets.
     */
    private final List<FlatButton> cardButtons = new ArrayList<>();
    private List<WarpsPayload.Entry> rows = List.of();
    /**
     * Index of the first row shown; the filter buttons reset it to 0 and every rebuild clamps it.
     */
    private static int scroll;
    private boolean canEdit;
    /**
     * ClientWarps.version() as it was when the rows were last built.
     */
    private int seenVersion;

    /**
     * Layout from init: left edge and width of the list, the y of the first card, and how many
     * card slots fit.
     */
    private int x;
    private int w;
    private int listTop;
    private int visible;

    @Override
    public Component title() {
        return Component.translatable("ixvaria.menu.page.warps");
    }

    @Override
    public Component subtitle() {
        return Component.translatable("ixvaria.menu.page.warps.desc");
    }

    @Override
    public int minHeight() {
        return 140;
    }

    @Override
    public void init(CountryScreen screen, int x, int y, int w, int h) {
        // Request a refresh once per page opening; rebuilds within the same
        // opening don't re-request.
        long epoch = System.currentTimeMillis() - CountryScreen.pageAge();
        if (Math.abs(epoch - requestedFor) > 50L) {
            requestedFor = epoch;
            ClientActions.send(MenuAction.WARPS_REFRESH);
        }
        this.screen = screen;
        this.x = x;
        this.w = w;
        // Recorded before the rows are built, so stale() reacts only to changes that arrive later.
        seenVersion = ClientWarps.version();
        CountryDetails details = ClientMenuState.details();
        // With no details loaded, the editing controls and the owner buttons on cards stay hidden.
        canEdit = details != null && details.can(Permission.MARKERS);

        int filterX = x;
        // Filter buttons run left to right, each 16 pixels wider than its label and 4 apart, and
        // the active one is drawn PRIMARY.
        for (Filter f : Filter.values()) {
            int width = Theme.font().width(f.label()) + 16;
            screen.add(new FlatButton(filterX, y, width, 16, f.label(),
                    f == filter ? FlatButton.Style.PRIMARY : FlatButton.Style.NEUTRAL,
                    () -> {
                        // Scroll goes back to the top because the old offset may not fit the new
                        // row set; refresh redraws the button styles.
                        filter = f;
                        scroll = 0;
                        screen.refresh();
                    }));
            filterX += width + 4;
        }

        if (canEdit) {
            // Right-aligned from the edge: the 96-wide create button, the 60-wide toggle ending 4
            // px before it, and the 126-wide name input ending 4 px before the toggle.
            int right = x + w;
            screen.add(new FlatButton(right - 96, y, 96, 16,
                    Component.translatable("ixvaria.warps.set_here"), FlatButton.Style.PRIMARY,
                    () -> {
                        // Sends the draft name, no country, and 1 or 0 for public, then clears the
                        // draft so the next rebuild starts empty.
                        ClientActions.send(MenuAction.WARP_CREATE, nameDraft, null, openDraft ? 1L : 0L);
                        nameDraft = "";
                    }).tooltip(Component.translatable("ixvaria.warps.set_here.tooltip")));

            Component visibility = Component.translatable(
                    openDraft ? "ixvaria.warps.public" : "ixvaria.warps.private");
            screen.add(new FlatButton(right - 160, y, 60, 16, visibility,
                            openDraft ? FlatButton.Style.SUCCESS : FlatButton.Style.NEUTRAL,
                            () -> {
                                openDraft = !openDraft;
                                screen.refresh();
                            }));
            screen.add(new FlatInput(right - 290, y, 126, 16,
                    Component.translatable("ixvaria.warps.name_hint"), nameDraft, 24,
                    typed -> nameDraft = typed));
        }

        listTop = y + TOOLBAR;
        // The extra GAP is added because the last card needs no gap after it. With h = 140 this
        // gives (140 - 26 + 6) / 44 = 2 slots, and never fewer than 1.
        visible = Math.max(1, (h - TOOLBAR + GAP) / (CARD + GAP));
        rebuildRows();
    }

    @Override
    public boolean stale() {
        return seenVersion != ClientWarps.version();
    }

    /** Mine first, then by country so each country's warps read as a group. */
    private void rebuildRows() {
        // Negating mine() puts own warps first, since false sorts before true. Ties fall to the
        // country name and then the warp name, both compared without regard to case.
        rows = ClientWarps.warps().stream()
                .filter(filter::accepts)
                .sorted(Comparator.comparing((WarpsPayload.Entry entry) -> !entry.mine())
                        .thenComparing(WarpsTab::countryName, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(WarpsPayload.Entry::name, String.CASE_INSENSITIVE_ORDER))
                .toList();
        // Keeps the last page full after the list shrinks; with 5 rows and 2 visible, scroll can
        // be at most 3.
        scroll = Mth.clamp(scroll, 0, Math.max(0, rows.size() - visible));
        // The previous card buttons are removed first, or each rebuild would stack another set on
        // the screen.
        cardButtons.forEach(screen::remove);
        cardButtons.clear();
        for (int slot = 0; slot < Math.min(visible, rows.size() - scroll); slot++) {
            addCardButtons(rows.get(scroll + slot), listTop + slot * (CARD + GAP));
        }
    }

    /**
     * Registers the button with the screen and remembers it for removal on the next rebuild.
     */
    private void card(FlatButton button) {
        cardButtons.add(screen.add(button));
    }

    /** Teleport, show, and (on your own warps) visibility and delete, from the right edge. */
    private void addCardButtons(WarpsPayload.Entry entry, int top) {
        // Buttons are placed right to left from 8 px inside the card; 16-pixel icons step by 20
        // and sit at (38 - 16) / 2 = 11 px down the card.
        int right = x + w - 8;
        int size = 16;
        int y = top + (CARD - size) / 2;

        int bx = right - 70;
        card(new FlatButton(bx, y, 70, size,
                Component.translatable("ixvaria.warps.teleport"), FlatButton.Style.PRIMARY,
                () -> ClientActions.send(MenuAction.WARP_TELEPORT, entry.name(), entry.country(), 0L)));
        bx -= size + 4;
        card(new FlatButton(bx, y, size, size, Component.literal("⊕"), 0, Theme.MUTED,
                        () -> showOnMap(entry))
                .icon("map")
                .tooltip(Component.translatable("ixvaria.rentals.show_map")));
        // Only own warps, and only with edit rights, get the visibility and delete buttons;
        // renderBack leaves room for exactly these.
        if (entry.mine() && canEdit) {
            bx -= size + 4;
            Component to = Component.translatable(entry.open()
                    ? "ixvaria.warps.make_private" : "ixvaria.warps.make_public");
            card(new FlatButton(bx, y, size, size,
                            Component.literal(entry.open() ? "◉" : "○"), 0, Theme.MUTED,
                            () -> ClientActions.send(MenuAction.WARP_PUBLIC, entry.name(), null,
                                    entry.open() ? 0L : 1L))
                    .icon(entry.open() ? "visible" : "hidden")
                    .tooltip(to));
            bx -= size + 4;
            // Delete asks for confirmation.
            card(new FlatButton(bx, y, size, size, Component.literal("✖"),
                            Theme.CARD_HOVER, Theme.DANGER,
                            () -> ClientActions.send(MenuAction.WARP_DELETE, entry.name()))
                    .icon("delete")
                    .confirm()
                    .tooltip(Component.translatable("ixvaria.warps.delete", entry.name())));
        }
    }

    private static void showOnMap(WarpsPayload.Entry entry) {
        // The map screen is made current before centering; the +0.5 aims at the middle of the
        // warp's block.
        WorldMapScreen map = new WorldMapScreen(false);
        Minecraft.getInstance().setScreen(map);
        map.centerOn(entry.x() + 0.5, entry.z() + 0.5);
    }

    /**
     * Also the sort key in rebuildRows, so warps of unknown countries group together under "?".
     */
    private static String countryName(WarpsPayload.Entry entry) {
        CountryInfo country = ClientNations.country(entry.country());
        return country == null ? "?" : country.name();
    }

    @Override
    public void renderBack(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (rows.isEmpty()) {
            // Tells an empty warp list apart from one where the current filter hides everything.
            Component empty = Component.translatable(ClientWarps.warps().isEmpty()
                    ? "ixvaria.warps.none" : "ixvaria.warps.no_match");
            Theme.text(graphics, empty, x, listTop + 6, Theme.FAINT);
            return;
        }

        Font font = Theme.font();
        // Same slot range as rebuildRows, so each painted card lies under its buttons.
        for (int slot = 0; slot < Math.min(visible, rows.size() - scroll); slot++) {
            WarpsPayload.Entry entry = rows.get(scroll + slot);
            int top = listTop + slot * (CARD + GAP);
            Theme.card(graphics, x, top, x + w, top + CARD,
                    entry.mine() ? Theme.accentSoft() : Theme.CARD);
            // Side strip shows whether the warp is public.
            graphics.fill(x, top + 4, x + 2, top + CARD - 4,
                    entry.open() ? Theme.SUCCESS : Theme.FAINT);

            // Country flag on a dark backing.
            CountryInfo country = ClientNations.country(entry.country());
            // An 18x10 backing with the 16x8 flag inset by one pixel on every side.
            graphics.fill(x + 9, top + 7, x + 27, top + 17, Theme.SIDEBAR);
            if (country != null) {
                FlagTextures.draw(graphics, country.id(), country.flag(), country.color(),
                        x + 10, top + 8, 16, 8);
            }

            int textX = x + 34;
            Theme.text(graphics, Component.literal(entry.name()), textX, top + 7, Theme.TEXT);
            // Owning country beside the name.
            Theme.text(graphics, Component.literal(countryName(entry)),
                    textX + font.width(entry.name()) + 6, top + 7, Theme.FAINT);
            String where = entry.x() + ", " + entry.y() + ", " + entry.z()
                    + " · " + dimensionName(entry.dimension());
            Theme.text(graphics, Component.literal(where), textX, top + 22, Theme.MUTED);

            int right = x + w - 8;
            Component badge = Component.translatable(entry.open()
                    ? "ixvaria.warps.public" : "ixvaria.warps.private");
            int teleportWidth = 70;
            boolean owner = entry.mine() && canEdit;
            // Leaves room for the teleport button (70) plus 20 per icon button: 3 for owners, 1
            // otherwise, then an 8 px margin. For an owner that is right - 138, 8 px left of the
            // last button at right - 130.
            int badgeRight = right - teleportWidth - 20 * (owner ? 3 : 1) - 8;
            Theme.badge(graphics, badge, badgeRight - font.width(badge) - 8, top + 11,
                    entry.open() ? Theme.SUCCESS : Theme.MUTED);
        }
    }

    /**
     * The three vanilla dimension ids get short names; any other id is shown as it is.
     */
    private static String dimensionName(String dimensionId) {
        return switch (dimensionId) {
            case "minecraft:overworld" -> "Overworld";
            case "minecraft:the_nether" -> "Nether";
            case "minecraft:the_end" -> "End";
            default -> dimensionId;
        };
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // Returns false when everything fits, leaving the scroll unhandled.
        if (rows.size() <= visible) {
            return false;
        }
        // One row per wheel event whatever its size; a positive amount (wheel up) moves toward the
        // top.
        scroll = Mth.clamp(scroll - (int) Math.signum(amount), 0, rows.size() - visible);
        rebuildRows();
        return true;
    }
}
