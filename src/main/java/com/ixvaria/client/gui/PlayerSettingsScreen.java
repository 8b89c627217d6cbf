/*
 * Builds the player settings page beside the hub rail as three stacked cards: world borders, HUD
 * options and country options. init lays out the widgets from top to bottom with a running y and
 * records where each card starts and ends, so renderBackground can paint the cards and the minimap
 * size and corner labels behind them. Local checkboxes and choice buttons write ClientSettings at
 * once and rebuild the screen. Country toggles only send a menu action, and tick rebuilds when the
 * ClientMenuState version changes, so those checkboxes show what the server pushed back.
 */
package com.ixvaria.client.gui;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientSettings;
import com.ixvaria.client.IxvariaKeys;
import com.ixvaria.network.MenuAction;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Client-only preferences, plus the per-country chat mode and sidebar toggles, which are sent
 * to the server as menu actions.
 */
public class PlayerSettingsScreen extends Screen {
    /** When the screen was built, so the fade-in has a stable start point. */
    private final long openedAt = System.currentTimeMillis();
    private static final int PAD = 20;
    private static final int ROW = 20;
    private static final int CARD_WIDTH = 320;

    /** Geometry of the three section cards, recorded in init and painted behind the widgets. */
    private int left;
    private int worldTop;
    private int worldBottom;
    private int hudTop;
    private int hudBottom;
    private int countryTop;
    private int countryBottom;
    /**
     * Version of ClientMenuState that the current widgets were built from; tick compares against
     * it.
     */
    private int seenMenu;

    public PlayerSettingsScreen() {
        super(Component.translatable("ixvaria.hub.settings"));
    }

    @Override
    protected void init() {
        // The Settings tab is built as selected, so pressing it while here does nothing.
        HubRail.buttons(HubRail.Tab.SETTINGS, height).forEach(this::addRenderableWidget);
        addRenderableWidget(new FlatButton(width - 22, 5, 14, 14, Component.literal("\u2715"),
                0, Theme.MUTED, this::onClose)
                .icon("close"));

        left = HubRail.WIDTH + PAD;
        int x = left + 12;
        // Card width is capped at 320 but shrinks on narrow screens; renderBackground recomputes
        // the same value, so both formulas must stay equal.
        int w = Math.min(CARD_WIDTH, width - left - PAD);
        int y = 62;
        worldTop = y;
        // The 26 px skip leaves room for the section title, which is painted at top + 9 at scale
        // 1.2.
        y += 26;
        y = checkbox(x, y, w, "ixvaria.player_settings.borders", ClientSettings.showBorders(),
                ClientSettings::setShowBorders);
        y = checkbox(x, y, w, "ixvaria.player_settings.underground", ClientSettings.showUndergroundBorders(),
                ClientSettings::setShowUndergroundBorders);
        // Worked through: worldTop 62, the checkboxes sit at 88 and 108, y comes back as 128,
        // worldBottom is 134 and hudTop is 148.
        worldBottom = y + 6;
        y = worldBottom + 14;
        hudTop = y;
        y += 26;
        y = checkbox(x, y, w, "ixvaria.player_settings.minimap", ClientSettings.showMinimap(),
                ClientSettings::setShowMinimap);
        y = checkbox(x, y, w, "ixvaria.player_settings.coordinates", ClientSettings.showCoordinates(),
                ClientSettings::setShowCoordinates);
        y = checkbox(x, y, w, "ixvaria.player_settings.compass", ClientSettings.showCompass(),
                ClientSettings::setShowCompass);
        y = checkbox(x, y, w, "ixvaria.player_settings.banner", ClientSettings.showEntryBanner(),
                ClientSettings::setShowEntryBanner);
        // Size and corner are rows of segmented choice buttons.
        int choiceX = x + 110;
        for (ClientSettings.MinimapSize size : ClientSettings.MinimapSize.values()) {
            boolean active = ClientSettings.minimapSize() == size;
            // Buttons are placed by ordinal, 52 px apart and 48 wide, leaving a 4 px gap; the
            // current size gets the PRIMARY style.
            addRenderableWidget(new FlatButton(choiceX + size.ordinal() * 52, y, 48, 16,
                    Component.translatable("ixvaria.player_settings.size."
                            + size.name().toLowerCase(Locale.ROOT)),
                    active ? FlatButton.Style.PRIMARY : FlatButton.Style.NEUTRAL, () -> {
                        ClientSettings.setMinimapSize(size);
                        // The rebuild moves the PRIMARY style to the newly chosen button.
                        rebuildWidgets();
                    }));
        }
        // The corner row sits one ROW plus 2 px below the size row.
        y += ROW + 2;
        for (boolean right : new boolean[]{false, true}) {
            boolean active = ClientSettings.minimapOnRight() == right;
            addRenderableWidget(new FlatButton(choiceX + (right ? 78 : 0), y, 74, 16,
                    Component.translatable(right ? "ixvaria.player_settings.right" : "ixvaria.player_settings.left"),
                    active ? FlatButton.Style.PRIMARY : FlatButton.Style.NEUTRAL, () -> {
                        ClientSettings.setMinimapOnRight(right);
                        rebuildWidgets();
                    }));
        }
        // renderBackground works back from this value to place the row labels, so any change to
        // the row spacing here must be mirrored there.
        hudBottom = y + ROW + 4;
        countryTop = hudBottom + 14;
        y = countryTop + 26;
        y = serverToggle(x, y, w, "ixvaria.player_settings.country_chat", ClientMenuState.chatMode(),
                MenuAction.CHAT_TOGGLE);
        y = serverToggle(x, y, w, "ixvaria.player_settings.sidebar", ClientMenuState.sidebar(),
                MenuAction.SIDEBAR_TOGGLE);
        countryBottom = y + 6;
        // Recorded after the widgets, which were built from this same state.
        seenMenu = ClientMenuState.version();
    }

    /** A local setting checkbox; the screen is rebuilt after a change so it shows the new value. */
    private int checkbox(int x, int y, int w, String key, boolean value, Consumer<Boolean> write) {
        addRenderableWidget(new FlatCheckbox(x, y, w - 24, Component.translatable(key), value, () -> {
            // value is the one captured at build time, so writing its negation flips the setting;
            // without the rebuild a second click would write the same value again.
            write.accept(!value);
            rebuildWidgets();
        }));
        return y + ROW;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, Theme.PANEL);
        HubRail.render(g, height);
        Theme.pageHeader(g, Component.translatable("ixvaria.player_settings.overline"), title,
                left, 14, Anim.since(openedAt, 350));

        int w = Math.min(CARD_WIDTH, width - left - PAD);
        section(g, worldTop, worldBottom, w, "ixvaria.player_settings.world");
        section(g, hudTop, hudBottom, w, "ixvaria.player_settings.hud");
        section(g, countryTop, countryBottom, w, "ixvaria.player_settings.country");

        int x = left + 12;
        // With the size row at Y, hudBottom is Y + 46, so rowY is Y + 4 and each label lands 8 px
        // below the top of its row.
        int rowY = hudBottom - ROW * 2 - 2;
        Theme.text(g, Component.translatable("ixvaria.player_settings.minimap_size"), x, rowY + 4, Theme.TEXT);
        Theme.text(g, Component.translatable("ixvaria.player_settings.minimap_corner"), x, rowY + ROW + 6, Theme.TEXT);
    }

    /**
     * A checkbox for a server-side setting: clicking it sends the toggle action; the shown value
     * comes from the menu state the server pushes back.
     */
    private int serverToggle(int x, int y, int w, String key, boolean value, MenuAction action) {
        // No rebuild here: the checkbox keeps its captured value until the server's new menu state
        // arrives and tick rebuilds.
        addRenderableWidget(new FlatCheckbox(x, y, w - 24, Component.translatable(key), value,
                () -> ClientActions.send(action)));
        return y + ROW;
    }

    @Override
    public void tick() {
        // Rebuild when the server has pushed a new menu state.
        if (seenMenu != ClientMenuState.version()) {
            // rebuildWidgets runs init again, which resets seenMenu, so this fires once per pushed
            // version.
            rebuildWidgets();
        }
    }

    private void section(GuiGraphics g, int top, int bottom, int w, String key) {
        Theme.card(g, left, top, left + w, bottom, Theme.CARD);
        Theme.scaled(g, Component.translatable(key), left + 12, top + 9, 1.2f, Theme.TEXT);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The world map and country keys jump straight to those tabs; any other key falls through
        // to the default handling.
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
        return false;
    }
}
