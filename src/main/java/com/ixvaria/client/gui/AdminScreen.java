/*
 * Builds the admin settings screen from static state and from client mirrors of the server
 * settings, admin logs and nations. The selected section and the per-section scroll offsets are
 * static, so they outlast each screen instance. init picks one panel for the current section and
 * builds it shifted up by the saved scroll. Scrolling, switching sections and discarding drafts
 * all go through rebuildWidgets, which runs init again. tick compares the versions recorded in
 * init with the mirrors' current versions to decide when to prune drafts and rebuild. Non-admins
 * get only the hub rail, the close button and a denial message.
 */
package com.ixvaria.client.gui;

import com.ixvaria.client.ClientAdminLogs;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.IxvariaKeys;
import com.ixvaria.client.gui.admin.AdminDrafts;
import com.ixvaria.client.gui.admin.AdminPanel;
import com.ixvaria.client.gui.admin.AdminSection;
import com.ixvaria.client.gui.admin.EconomyPanel;
import com.ixvaria.client.gui.admin.LogsPanel;
import com.ixvaria.client.gui.admin.ModerationPanel;
import com.ixvaria.client.gui.admin.RuleRows;
import com.ixvaria.client.gui.admin.ServerPanel;
import com.ixvaria.network.AdminInfo;
import com.ixvaria.network.MenuAction;

import java.util.EnumMap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The admin settings screen: a navigation rail on the left (one entry per section),
 * one scrolling panel per section on the right, and a sticky save bar pinned to the bottom.
 *
 * <p>The moderation and log views are <em>live</em>: they rebuild whenever the client
 * mirrors ({@link ClientNations}, {@link ClientAdminLogs}) change.
 */
public class AdminScreen extends Screen {
    /**
     * Layout in GUI pixels: nav column width, nav row height, padding, maximum content width, y
     * where content starts, and the height of the bottom bar.
     */
    private static final int NAV_W = 132;
    private static final int NAV_ROW = 22;
    private static final int PAD = 18;
    private static final int MAX_CONTENT = 560;
    private static final int TOP = 66;
    private static final int BAR = 30;

    /**
     * Static, so reopening the screen returns to the last section viewed.
     */
    private static AdminSection section = AdminSection.ECONOMY;
    /** Vertical scroll offset per section. */
    private static final EnumMap<AdminSection, Integer> SCROLL =
            new EnumMap<>(AdminSection.class);

    /**
     * Start time for the 350 ms header reveal drawn through Anim.since.
     */
    private final long openedAt = System.currentTimeMillis();
    /**
     * Stays null until init reaches the admin branch, which is why mouseScrolled checks it.
     */
    private AdminPanel panel;
    private int contentX;
    private int contentW;
    private int contentHeight;
    /**
     * Versions of the three client mirrors as of the last init; tick rebuilds when they stop
     * matching.
     */
    private int seenVersion = -1;
    private int seenLogs = -1;
    private int seenCountries = -1;

    private FlatButton saveButton;
    private FlatButton discardButton;

    public AdminScreen() {
        super(Component.translatable("ixvaria.hub.admin"));
        // Asks the server for fresh data as soon as the screen is created.
        ClientActions.send(MenuAction.REFRESH);
    }

    /** The server's currency name, for panels that show money. */
    public Component currency() {
        return ClientServerSettings.currencyName();
    }

    /**
     * Adds a panel widget, unless it lies outside the scrolling content area
     * between the header and the save bar.
     */
    public <T extends GuiEventListener & Renderable & NarratableEntry> T add(T widget) {
        // A widget whose vertical extent crosses TOP or the bar is neither registered, drawn nor
        // clickable, but it is still returned so the panel can keep its reference; with height
        // 240, a widget must end at or above y 210.
        if (widget instanceof LayoutElement layout
                && (layout.getY() < TOP || layout.getY() + layout.getHeight() > height - BAR)) {
            return widget;
        }
        return addRenderableWidget(widget);
    }

    public void refresh() {
        rebuildWidgets();
    }

    @Override
    protected void init() {
        seenVersion = ClientServerSettings.version();
        seenLogs = ClientAdminLogs.version();
        seenCountries = ClientNations.version();

        // Rail and close button come before the admin check so non-admins can still leave.
        HubRail.buttons(HubRail.Tab.ADMIN, height).forEach(this::addRenderableWidget);
        addRenderableWidget(new FlatButton(width - 22, 5, 14, 14, Component.literal("✕"), 0, Theme.MUTED,
                this::onClose)
                .icon("close"));
        if (!ClientServerSettings.isAdmin()) {
            return;
        }

        int navX = HubRail.WIDTH;
        for (AdminSection s : AdminSection.values()) {
            // Rows stack every NAV_ROW + 2 = 24 px, so the third section sits at y 66 + 48 = 114.
            addRenderableWidget(new NavButton(navX + PAD / 3, TOP + s.ordinal() * (NAV_ROW + 2), NAV_W - 12, s));
        }

        contentX = navX + NAV_W + PAD;
        // Content fills the remaining width up to 560 px; with contentX 200 and width 640 it gets
        // min(560, 416) = 416.
        contentW = Math.min(MAX_CONTENT, width - contentX - PAD - 6);
        panel = switch (section) {
            case ECONOMY -> new EconomyPanel();
            case SERVER -> new ServerPanel();
            case MODERATION -> new ModerationPanel();
            case LOGS -> new LogsPanel();
            // Any section without a dedicated panel is rendered as generic rule rows from its
            // settings.
            default -> new RuleRows(section.settings);
        };
        int scroll = SCROLL.getOrDefault(section, 0);
        // Building at TOP - scroll shifts the whole panel up; the returned height feeds maxScroll.
        contentHeight = panel.build(this, contentX, TOP - scroll, contentW);
        // Clamp a scroll offset that no longer fits the content and rebuild.
        int max = maxScroll();
        // The second init sees scroll equal to max and continues, so this recursion ends after one
        // extra pass; returning skips adding a duplicate save bar.
        if (scroll > max) {
            SCROLL.put(section, max);
            rebuildWidgets();
            return;
        }

        // Sticky save bar.
        int barY = height - BAR + 6;
        saveButton = addRenderableWidget(new FlatButton(width - PAD - 90, barY, 90, 18,
                Component.translatable("ixvaria.admin.save"), FlatButton.Style.PRIMARY, this::save));
        discardButton = addRenderableWidget(new FlatButton(width - PAD - 90 - 96, barY, 90, 18,
                Component.translatable("ixvaria.admin.discard"), FlatButton.Style.NEUTRAL, () -> {
                    // Dropping drafts changes what the panel shows, so it is rebuilt straight
                    // away.
                    AdminDrafts.discard();
                    rebuildWidgets();
                }));
        // Sets the buttons' enabled state right after they are created.
        updateBar();
    }

    private void save() {
        // Only send when there are pending drafts.
        if (AdminDrafts.count() > 0) {
            // Every pending draft is sent as text in a single ADMIN_SAVE action.
            ClientActions.send(MenuAction.ADMIN_SAVE, AdminDrafts.lines());
        }
    }

    private void updateBar() {
        boolean dirty = AdminDrafts.count() > 0;
        // The buttons stay null when init returned early, such as for non-admins.
        if (saveButton != null) {
            saveButton.enabled(dirty);
        }
        if (discardButton != null) {
            discardButton.enabled(dirty);
        }
    }

    private int maxScroll() {
        // Content height minus the visible track (height - 96) plus an 8 px margin: with height
        // 240 and content 300 this is 300 - 144 + 8 = 164; short content yields 0.
        return Math.max(0, contentHeight - (height - BAR - TOP) + 8);
    }

    @Override
    public void tick() {
        // Live views rebuild when their source changes; a new settings version prunes drafts and rebuilds.
        boolean live = (section == AdminSection.LOGS && seenLogs != ClientAdminLogs.version())
                || (section == AdminSection.MODERATION && seenCountries != ClientNations.version());
        // Pruned before any rebuild, because the rebuild records the settings version as seen.
        boolean settings = seenVersion != ClientServerSettings.version();
        if (settings) {
            AdminDrafts.prune();
        }
        // One rebuild covers both causes.
        if (live || settings) {
            rebuildWidgets();
        }
        // Runs every tick so the buttons follow draft edits made without a rebuild.
        updateBar();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, Theme.PANEL);
        HubRail.render(g, height);
        int navX = HubRail.WIDTH;

        // Non-admins see only the header and the denial text; panel is never touched here.
        if (!ClientServerSettings.isAdmin()) {
            Theme.pageHeader(g, Component.translatable("ixvaria.admin.overline"),
                    title, navX + PAD, 14, Anim.since(openedAt, 350));
            Theme.text(g, Component.translatable("ixvaria.admin.denied"), navX + PAD, TOP, Theme.FAINT);
            return;
        }

        // Navigation rail.
        g.fill(navX, 0, navX + NAV_W, height, Theme.mix(Theme.SIDEBAR, Theme.PANEL, 0.5F));
        Theme.label(g, Component.translatable("ixvaria.admin.sections"), navX + PAD - 6, 52);
        Theme.text(g, Component.translatable("ixvaria.admin.overline"), navX + PAD - 6, 14, Theme.MUTED);
        Theme.scaled(g, title, navX + PAD - 6, 25, 1.6F, Theme.TEXT);

        Theme.pageHeader(g, section.description(), section.title(), contentX, 14, Anim.since(openedAt, 350));
        renderStatus(g);

        // Scrolling content.
        g.enableScissor(contentX - 4, TOP, contentX + contentW + 10, height - BAR);
        panel.render(g, mouseX, mouseY);
        g.disableScissor();

        int max = maxScroll();
        if (max > 0) {
            int track = height - BAR - TOP;
            // The thumb shrinks as max grows, down to 16 px: track 144 and max 164 give 20736 /
            // 308 = 67.
            int thumb = Math.max(16, track * track / (track + max));
            // Maps the scroll fraction onto the free track: scroll 82 of 164 moves the thumb
            // round(77 * 0.5) = 39 px below TOP.
            int thumbY = TOP + Math.round((track - thumb) * (SCROLL.getOrDefault(section, 0) / (float) max));
            g.fill(contentX + contentW + 5, TOP, contentX + contentW + 7, height - BAR, Theme.CARD);
            g.fill(contentX + contentW + 5, thumbY, contentX + contentW + 7, thumbY + thumb, Theme.accent());
        }

        renderBar(g);
    }

    /** The permission and economy status chips in the top-right corner. */
    private void renderStatus(GuiGraphics g) {
        AdminInfo info = ClientServerSettings.info();
        Component economy = Component.translatable("ixvaria.admin.status.economy",
                Component.translatable("ixvaria.admin.economy."
                        + (info.activeEconomy().isEmpty() ? "items" : info.activeEconomy()) + ".name"));
        // Any handler id containing "luckperms" selects the LuckPerms label.
        boolean luckPerms = info.permissionHandler().contains("luckperms");
        Component perms = Component.translatable(luckPerms
                ? "ixvaria.admin.status.luckperms" : "ixvaria.admin.status.default_perms");
        int right = width - 30;
        // Chips are laid out right to left from width - 30, each text width + 12 wide with a 6 px
        // gap, so the permission chip ends up rightmost.
        for (Component chip : new Component[]{perms, economy}) {
            int w = Theme.font().width(chip) + 12;
            Theme.rect(g, right - w, 10, right, 22, Theme.CARD);
            Theme.text(g, chip, right - w + 6, 12, Theme.MUTED);
            right -= w + 6;
        }
    }

    /** The sticky bottom bar - the unsaved-changes counter. */
    private void renderBar(GuiGraphics g) {
        int top = height - BAR;
        // The bar starts at a fixed x of 166 rather than at contentX.
        g.fill(166, top, width, height, Theme.SIDEBAR);
        g.fill(166, top, width, top + 1, Theme.mix(Theme.SIDEBAR, Theme.LINE, 0.6F));
        int count = AdminDrafts.count();
        if (count > 0) {
            g.fill(contentX, top + 12, contentX + 4, top + 16, Theme.WARNING);
            Theme.text(g, Component.translatable("ixvaria.admin.unsaved", count), contentX + 10, top + 11,
                    Theme.TEXT);
        } else {
            Theme.text(g, Component.translatable("ixvaria.admin.all_saved"), contentX, top + 11, Theme.FAINT);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling only counts over the content area between TOP and the bar; elsewhere the event
        // is reported as unhandled.
        if (panel == null || mouseX < contentX || mouseY < TOP || mouseY > height - BAR) {
            return false;
        }
        int max = maxScroll();
        // signum makes every wheel event move exactly 38 px regardless of its size, then the
        // result is clamped to 0..max.
        int next = Mth.clamp(SCROLL.getOrDefault(section, 0) - (int) Math.signum(scrollY) * 38, 0, max);
        // Rebuilds only on an actual change, but still consumes the event at either limit.
        if (next != SCROLL.getOrDefault(section, 0)) {
            SCROLL.put(section, next);
            rebuildWidgets();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Hub shortcuts are ignored while an EditBox has focus, so typing their letters into a
        // field does not switch screens.
        boolean typing = getFocused() instanceof EditBox;
        if (!typing && IxvariaKeys.WORLD_MAP.matches(keyCode, scanCode)) {
            HubRail.open(HubRail.Tab.MAP);
            return true;
        }
        if (!typing && IxvariaKeys.COUNTRY_MENU.matches(keyCode, scanCode)) {
            HubRail.open(HubRail.Tab.COUNTRY);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }

    /** One entry of the admin navigation rail. */
    private final class NavButton extends AbstractButton {
        private final AdminSection target;

        NavButton(int x, int y, int width, AdminSection target) {
            super(x, y, width, NAV_ROW, target.title());
            this.target = target;
        }

        @Override
        public void onPress() {
            // Reselecting the current section skips a needless rebuild.
            if (section == target) {
                return;
            }
            // The new section's saved scroll offset is picked up by the rebuild's init.
            section = target;
            rebuildWidgets();
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean selected = section == target;
            // Keyed on the widget itself, so hover state lives in Anim's weak map and goes away
            // with rebuilt buttons.
            float hover = Anim.glide(this, isHovered() || selected ? 1 : 0, 16);
            if (selected) {
                Theme.rect(g, getX(), getY(), getRight(), getBottom(), Theme.accentSoft());
            } else if (hover > 0) {
                Theme.rect(g, getX(), getY(), getRight(), getBottom(), Theme.alpha(Theme.CARD, hover));
            }
            if (selected) {
                g.fill(getX(), getY() + 5, getX() + 2, getBottom() - 5, Theme.accent());
            }
            int color = selected ? Theme.TEXT : Theme.mix(Theme.MUTED, Theme.TEXT, hover);
            Icons.draw(g, target.icon, target.glyph, getX() + 13, getY() + height / 2.0F, 9, color);
            Theme.text(g, getMessage(), getX() + 24, getY() + 7, color);
            // Flags any section that still has unsaved drafts for its settings.
            if (AdminDrafts.anyDirty(target.settings)) {
                // Unsaved-changes dot on the row.
                g.fill(getRight() - 9, getY() + 9, getRight() - 5, getY() + 13, Theme.WARNING);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
            defaultButtonNarrationText(narration);
        }
    }
}
