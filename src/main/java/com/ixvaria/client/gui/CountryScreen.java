package com.ixvaria.client.gui;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.IxvariaKeys;
import com.ixvaria.client.gui.tab.BankTab;
import com.ixvaria.client.gui.tab.CreateTab;
import com.ixvaria.client.gui.tab.DiplomacyTab;
import com.ixvaria.client.gui.tab.MembersTab;
import com.ixvaria.client.gui.tab.OverviewTab;
import com.ixvaria.client.gui.tab.RentalsTab;
import com.ixvaria.client.gui.tab.ResearchTab;
import com.ixvaria.client.gui.tab.RolesTab;
import com.ixvaria.client.gui.tab.SettingsTab;
import com.ixvaria.client.gui.tab.TerritoryTab;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The screen shell: header strip with the identity mark and top-level tab row,
 * and the stage below where the active tab paints. The shell owns nothing but
 * navigation (plus the status bar), so any tab can be redesigned in isolation
 * - see {@link CountryTab}.
 */
public class CountryScreen extends Screen {
    /** Top-level tabs, in display order. "group" splits the tab row with separators. */
    public enum Page {
        OVERVIEW(OverviewTab::new,  0),
        MEMBERS(MembersTab::new,    0),
        BANK(BankTab::new,          1),
        RESEARCH(ResearchTab::new,  1),
        DIPLOMACY(DiplomacyTab::new, 2),
        TERRITORY(TerritoryTab::new, 2),
        RENTALS(RentalsTab::new,    2),
        ROLES(RolesTab::new,        3),
        SETTINGS(SettingsTab::new,  3);

        private final Supplier<CountryTab> factory;
        private final int group;

        Page(Supplier<CountryTab> factory, int group) {
            this.factory = factory;
            this.group = group;
        }

        /**
         * Lower-cases with Locale.ROOT so the key never depends on the player's locale, e.g.
         * RENTALS gives "ixvaria.menu.page.rentals".
         */
        public String key() {
            return "ixvaria.menu.page." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** The open tab survives reopening the screen. */
    private static Page page = Page.OVERVIEW;
    /** Countryless state: Ixvaria-wide rentals stays reachable without a country. */
    private static boolean rentalsWithoutCountry;

    /** Width of the flag in the identity strip. */
    private static final int IDENTITY_FLAG = 20;
    /** Extra air after the identity mark and around the group separators, and between tab groups. */
    private static final int IDENTITY_GAP = 6, GROUP_GAP = 13;
    /** Separator x positions between tab groups (drawn by renderIdentity). */
    private final List<Integer> groupSeparators = new ArrayList<>();
    /** Duration of the page crossfade. */
    private static final long FADE_MILLIS = 180;
    /**
     * Static, like the page, so the fade clock and pageAge() are shared by every instance of the
     * screen.
     */
    private static long pageOpenedAt = System.currentTimeMillis();

    private boolean showName;
    private int identityWidth;

    private CountryTab tab;
    /** Set by browse(): the countryless Create and Rentals view even with a country. */
    private boolean browsing;

    /** Menu state version the widgets were built from. */
    private int seenVersion;

    private static final int HEADER = 46;
    private static final int PAD = 16;

    // Bounds of the panel right of the rail.
    private int left, top, panelWidth, panelHeight;

    public CountryScreen() {
        super(Component.translatable("ixvaria.menu.title"));
        // Each open discards unsaved settings drafts and replays the page fade.
        SettingsTab.resetDrafts();
        pageOpenedAt = System.currentTimeMillis();
        // Request fresh menu state on every open.
        ClientActions.send(MenuAction.REFRESH);
    }

    /** The screen on its Create and Rentals view, to add or join another country. */
    public static Screen browse() {
        CountryScreen screen = new CountryScreen();
        screen.browsing = true;
        return screen;
    }

    /** The country shown: none while browsing. */
    private CountryDetails details() {
        return browsing ? null : ClientMenuState.details();
    }

    @Override
    protected void init() {
        left = HubRail.WIDTH;
        top = 0;
        panelWidth = width - HubRail.WIDTH;
        // Recorded before the widgets are built, so tick() rebuilds exactly once per state change.
        seenVersion = ClientMenuState.version();
        CountryDetails details = details();
        // The status bar only takes room when there is a country.
        panelHeight = height - (details != null ? StatusBar.HEIGHT : 0);
        HubRail.buttons(HubRail.Tab.COUNTRY, height).forEach(this::addRenderableWidget);
        // The close button sits 22 px in from the panel's right edge, vertically centred in the 24
        // px tab strip.
        addRenderableWidget(new FlatButton(left + panelWidth - 22, top + 5, 14, 14,
                Component.literal("✕"), 0, Theme.MUTED, this::onClose).icon("close"));

        // Without a country only two tabs exist, Create and Rentals, and the static flag picks
        // between them.
        if (details == null) {
            groupSeparators.clear();
            identityWidth = 0;
            int tabX = left + 6;
            // Iterating false, then true puts Create first and Rentals second.
            for (boolean rentals : new boolean[] {false, true}) {
                Component label = Component.translatable(rentals ? Page.RENTALS.key() : "ixvaria.menu.page.create");
                int w = TopTab.widthFor(label);
                addRenderableWidget(new TopTab(tabX, top, w, label, rentals == rentalsWithoutCountry, () -> {
                    // The fade replays only when switching to the other tab. Clicking the active
                    // tab rebuilds without the veil.
                    if (rentalsWithoutCountry != rentals) pageOpenedAt = System.currentTimeMillis();
                    rentalsWithoutCountry = rentals;
                    rebuildWidgets();
                }));
                tabX += w;
            }
            // The tab object is new on every init, so a rebuild drops any tab state that is not
            // held statically.
            tab = rentalsWithoutCountry ? new RentalsTab() : new CreateTab();
        } else {
            // Measure the whole tab row first; the country name is shown
            // beside the flag only if it fits next to the row.
            int row = Page.values()[Page.values().length - 1].group * GROUP_GAP;
            // The row starts at the last page's group times GROUP_GAP. That equals the total
            // separator space only while groups count up from 0 without gaps; groups 0 to 3 give 3
            // * 13 = 39.
            for (Page p : Page.values()) row += TopTab.widthFor(Component.translatable(p.key()));
            int markWidth = 34 + Theme.font().width(details.name());
            // The 30 px is slack beyond the row and the mark. For example, a 300 px row and a 60
            // px name (mark 94) need panelWidth of at least 424.
            showName = row + markWidth + 30 <= panelWidth;
            // Without the name, 36 px still covers the flag: it spans left+10 to left+30, and the
            // rule falls at left+35.
            identityWidth = showName ? markWidth + IDENTITY_GAP : 36;
            int tabX = left + identityWidth;
            groupSeparators.clear();
            for (Page p : Page.values()) {
                // A separator goes in wherever the group differs from the previous page's. It sits
                // 6 px into the 13 px gap.
                if (p.ordinal() > 0 && p.group != Page.values()[p.ordinal() - 1].group) {
                    groupSeparators.add(tabX + IDENTITY_GAP);
                    tabX += GROUP_GAP;
                }
                Component label = Component.translatable(p.key());
                int w = TopTab.widthFor(label);
                addRenderableWidget(new TopTab(tabX, top, w, label,
                                p == page, () -> open(p)));
                tabX += w;
            }
            // The page is static, so reopening the screen returns to the last page.
            tab = page.factory.get();
        }
        if (tab.customHeader()) {
            // A tab with its own header takes the whole area below the tab row.
            tab.init(this, left, top + TopTab.HEIGHT, panelWidth, panelHeight - TopTab.HEIGHT);
            return;
        }
        int contentTop = top + TopTab.HEIGHT + HEADER;
        // Here top is 0, so content starts at 70. With height 240 and a country, the height is 222
        // - 70 - 16 = 136.
        tab.init(this, left + PAD, contentTop, panelWidth - PAD * 2, panelHeight - contentTop - PAD);
    }

    /** Widget forwarding for tabs. */
    public <T extends GuiEventListener & Renderable & NarratableEntry> T add(T widget) {
        // Tab widgets join the screen's own list, so rebuildWidgets clears them together with the
        // shell's.
        return addRenderableWidget(widget);
    }

    public void remove(GuiEventListener widget) {
        removeWidget(widget);
    }

    /** Give the initial focus to a widget. */
    public void focus(GuiEventListener widget) {
        setInitialFocus(widget);
    }

    /** Milliseconds since the current page opened. */
    public static long pageAge() {
        return System.currentTimeMillis() - pageOpenedAt;
    }

    public void open(Page target) {
        // Reopening the current page rebuilds it without restarting the fade.
        if (page != target) pageOpenedAt = System.currentTimeMillis();
        page = target;
        rebuildWidgets();
    }

    /** Rebuild over the current page after server state changed under us. */
    public void refresh() {
        rebuildWidgets();
    }

    @Override
    public void tick() {
        // The rebuild re-runs init, which records the new version and builds a fresh tab.
        if (ClientMenuState.version() != seenVersion || tab.stale()) rebuildWidgets();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Panel background.
        g.fill(left, top, left + panelWidth, height, Theme.PANEL);
        // Tab strip and its bottom rule.
        g.fill(left, top, left + panelWidth, top + TopTab.HEIGHT, Theme.SIDEBAR);
        g.fill(left, top + TopTab.HEIGHT - 1, left + panelWidth, top + TopTab.HEIGHT,
                Theme.mix(Theme.SIDEBAR, Theme.LINE, 0.6f));
        HubRail.render(g, height);
        CountryDetails details = details();
        if (details != null) renderIdentity(g, details);
        // Tabs with their own header get no page header. This matches the larger area init gave
        // them.
        if (!tab.customHeader()) {
            // The page header starts where the strip ends.
            Component overline = details != null ? Component.literal(details.name()) : Component.literal("Ixvaria");
            Theme.pageHeader(g, overline, tab.title(), left + PAD, top + TopTab.HEIGHT + 8,
                    Anim.since(pageOpenedAt, 350));
        }
        // This runs before super.render draws the widgets, so tab back art stays beneath them.
        tab.renderBack(g, mouseX, mouseY, partialTick);
    }

    /** The country's flag, its name if it fits, and the rules in the tab strip. */
    private void renderIdentity(GuiGraphics g, CountryDetails details) {
        int fx = left + 10, fy = top + 7;
        CountryInfo info = ClientNations.country(details.id());
        // A one-pixel black frame around the 20x10 flag.
        g.fill(fx - 1, fy - 1, fx + IDENTITY_FLAG + 1, fy + 10 + 1, 0xFF000000);
        FlagTextures.draw(g, details.id(), info != null ? info.flag() : null, details.color(),
                fx, fy, IDENTITY_FLAG, 10);
        if (showName) {
            Theme.text(g, Component.literal(details.name()), fx + IDENTITY_FLAG + 7, top + 8, Theme.TEXT);
        }
        int rule = left + identityWidth - 1;
        g.fill(rule, top + 6, rule + 1, top + TopTab.HEIGHT - 6, Theme.LINE);
        // a faint divide between the tabs' groups.
        for (int sep : groupSeparators) {
            g.fill(sep, top + 7, sep + 1, top + TopTab.HEIGHT - 7, Theme.LINE);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Front art draws after the widgets, so it sits over them.
        tab.renderFront(g, mouseX, mouseY, partialTick);
        CountryDetails details = details();
        // This fills the 18 px that init kept out of panelHeight.
        if (details != null) StatusBar.render(g, details, left, height - StatusBar.HEIGHT, panelWidth);
        // Crossfade: a veil over the stage alone - not the chrome - fades
        // 1 -> 0 onto the freshly drawn page.
        float veil = 1.0f - Anim.easeOut(Anim.since(pageOpenedAt, FADE_MILLIS));
        // Past about 1% opacity the veil is skipped rather than drawn invisibly.
        if (veil > 0.01f) {
            g.pose().pushPose();
            // Raised in z so the veil covers the widgets and tab art drawn below it.
            g.pose().translate(0, 0, 300);
            g.fill(left, top + TopTab.HEIGHT, left + panelWidth, top + panelHeight,
                Theme.alpha(Theme.PANEL, veil));
            g.pose().popPose();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Screen widgets get first claim on a press. Release, drag and scroll below go to the tab
        // first instead.
        return super.mouseClicked(mouseX, mouseY, button) || tab.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return tab.mouseReleased(mouseX, mouseY, button) || super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return tab.mouseDragged(mouseX, mouseY, button, dragX, dragY)
                || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The tab receives only the vertical scroll amount.
        return tab.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While a text field has focus, the menu keys are typed as text instead of closing or
        // switching screens.
        boolean typing = getFocused() instanceof EditBox || getFocused() instanceof MultiLineEditBox;
        if (!typing && IxvariaKeys.COUNTRY_MENU.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        if (!typing && IxvariaKeys.WORLD_MAP.matches(keyCode, scanCode)) {
            HubRail.open(HubRail.Tab.MAP);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the menu is open.
        return false;
    }
}
