/*
 * Draws a pannable, zoomable top-down map in the area between the left rail and the bottom status
 * bar. On it sit marker pins, the player's arrow, a player card, and a hover card for the claimed
 * country under the cursor. The view state (scale, centerX, centerZ, hasView) is static, so the
 * view is kept across openings of the screen. screenX/screenY turn world coordinates into pixels
 * from that state, and worldX/worldZ reverse the mapping. Clicks are tried in order: the modal
 * marker dialog, then the context menu, then the widgets, then the markers panel, and last the map
 * itself.
 */
package com.ixvaria.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.HubRail;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.client.map.MapRenderer;
import com.ixvaria.client.worldmap.MapPins;
import com.ixvaria.client.worldmap.MarkerDialog;
import com.ixvaria.client.worldmap.MarkerIcon;
import com.ixvaria.client.worldmap.MarkersPanel;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * The world map: zoom, drag, markers, a markers sidebar and a status bar with world coordinates and mouse hints. Right-clicking opens a menu to place or remove a marker.
 */
public class WorldMapScreen extends Screen {
    /**
     * Width of the left rail, so the map area starts at this x.
     */
    private static final int SIDEBAR  = 34;
    /**
     * Height of the status bar; the map ends this many pixels above the bottom of the screen.
     */
    private static final int BOTTOM   = 18;
    private static final int CARD_WIDTH = 200;
    private static final int MENU_WIDTH = 150;
    private static final int MENU_HEIGHT = 20;
    private static final int BACKGROUND = 0xFF0E0E10;
    private static final int BIOME = 0xFF38C6E8;
    private static final float MIN_SCALE = 0.25f;
    private static final float MAX_SCALE = 8.0f;
    /**
     * Pixels per block. At 2.0 one block spans two screen pixels.
     */
    private static float scale = 2.0f;
    private static double centerX;
    private static double centerZ;
    /**
     * Stays false until the first init, so the first opening always centers on the player.
     */
    private static boolean hasView;

    private final MarkersPanel panel = new MarkersPanel(this);
    /**
     * Used only by the next init. Later inits, from a resize or rebuildWidgets, keep the current
     * view.
     */
    private boolean recenterOnOpen;
    private boolean dragging;
    /**
     * While set, the screen is modal: clicks, scrolls and keys go to the dialog handling first.
     */
    @Nullable private MarkerDialog dialog;
    /**
     * Holds the menu's screen position, already clamped to fit, and the world block under the
     * right-click.
     */
    @Nullable private ContextMenu contextMenu;

    /** A right-click menu. It always offers marker placement; with a removable pin it also offers removal. */
    private record ContextMenu(int x, int y, int worldX, int worldZ, @Nullable MapPins.Pin pin) {
        /**
         * Gives two rows only when the pin has a delete action. In that case row 0 is removal and
         * row 1 is placement.
         */
        int items() {
            return pin == null || pin.onDelete() == null ? 1 : 2;
        }
    }

    public WorldMapScreen(boolean recenterOnOpen) {
        super(Component.translatable("ixvaria.map.title"));
        this.recenterOnOpen = recenterOnOpen;
    }

    @Override
    protected void init() {
        // init runs again on every resize and rebuildWidgets, so recentering is gated by the flag
        // here.
        if (recenterOnOpen || !hasView) recenter();
        recenterOnOpen = false;
        hasView = true;

        // While a dialog is open, the rail buttons and panel are not added; the dialog lays out
        // its own widgets.
        if (dialog != null) {
            dialog.init(width, height);
            return;
        }
        HubRail.buttons(HubRail.Tab.MAP, height).forEach(button -> addRenderableWidget(button));
        // The panel starts below the player card, which ends at y 26, and leaves room above the
        // status bar.
        panel.init(SIDEBAR + 8, 32, CARD_WIDTH, height - BOTTOM - 40);
    }

    // ----- for MarkersPanel (which needs access to protected Screen methods) -----

    public <T extends GuiEventListener & Renderable & NarratableEntry> T add(T widget) {
        // Public pass-through so MarkersPanel can register widgets on this screen.
        return addRenderableWidget(widget);
    }

    public void focus(GuiEventListener widget) {
        setInitialFocus(widget);
    }

    public void refresh() {
        // rebuildWidgets clears the widgets and calls init again, which rebuilds the panel or the
        // dialog.
        rebuildWidgets();
    }

    /** Centers the view on the given world coordinates. */
    public void centerOn(double worldX, double worldZ) {
        centerX = worldX;
        centerZ = worldZ;
    }

    /** Closes the dialog and rebuilds the widgets. */
    public void closeDialog() {
        // Clearing the dialog first makes the following init add the rail buttons and panel again.
        dialog = null;
        rebuildWidgets();
    }

    private void recenter() {
        // Without a player the view stays where it was.
        if (minecraft.player == null) return;
        centerOn(minecraft.player.getX(), minecraft.player.getZ());
    }

    // ----- layout (map between the sidebar and the status bar) -----

    private int mapWidth() {
        return width - SIDEBAR;
    }

    private int mapHeight() {
        return height - BOTTOM;
    }

    /** True if the point lies on the map itself, not on any panel of the screen. */
    private boolean inMap(double mouseX, double mouseY) {
        // No right or top bound is needed, because the map reaches those screen edges. The panel
        // and player card float over the map and are excluded.
        return mouseX >= SIDEBAR && mouseY < mapHeight()
                && !panel.contains(mouseX, mouseY)
                && !overPlayerCard(mouseX, mouseY);
    }

    private boolean overPlayerCard(double mouseX, double mouseY) {
        return mouseX >= SIDEBAR + 8 && mouseX < SIDEBAR + 8 + CARD_WIDTH
                && mouseY >= 6 && mouseY < 26;
    }

    private double screenX(double worldX) {
        // The map's middle is at SIDEBAR + mapWidth/2. With width 434 the middle is at 234, so a
        // block 10 east of center at scale 2 lands at 254.
        return SIDEBAR + mapWidth() / 2.0 + (worldX - centerX) * scale;
    }

    private double screenY(double worldZ) {
        return mapHeight() / 2.0 + (worldZ - centerZ) * scale;
    }

    private int worldX(double mouseX) {
        // Inverse of screenX. Flooring keeps negative coordinates on the correct block: a world
        // value of -0.5 gives block -1.
        return Mth.floor(centerX + (mouseX - SIDEBAR - mapWidth() / 2.0) / scale);
    }

    private int worldZ(double mouseY) {
        return Mth.floor(centerZ + (mouseY - mapHeight() / 2.0) / scale);
    }

    // ----- drawing -----

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Layers are drawn back to front: background, terrain, pins and arrow, rail, status bar,
        // player card, panel, and the dialog last.
        g.fill(0, 0, width, height, BACKGROUND);

        MapRenderer.draw(g, SIDEBAR, 0, mapWidth(), mapHeight(), centerX, centerZ, scale);

        // The scissor keeps pins and the arrow near the edges from spilling onto the rail or the
        // status bar.
        g.enableScissor(SIDEBAR, 0, width, mapHeight());
        if (MarkersPanel.markersVisible()) {
            for (MapPins.Pin pin : MapPins.current()) {
                // Adding 0.5 places each icon on its block's center. Later pins in the list draw
                // over earlier ones.
                MarkerIcon.draw(g, (float) screenX(pin.x() + 0.5), (float) screenY(pin.z() + 0.5),
                        pin.scale(), pin.symbol(), pin.color());
            }
        }
        Player player = minecraft.player;
        if (player != null) {
            // The arrow turns with the player's interpolated yaw, so it rotates smoothly between
            // ticks.
            MapRenderer.drawArrow(g, (float) screenX(player.getX()), (float) screenY(player.getZ()),
                    player.getViewYRot(partialTick));
        }
        g.disableScissor();

        HubRail.render(g, height);
        drawBottomBar(g, mouseX, mouseY);
        drawPlayerCard(g);
        panel.renderBack(g, mouseX, mouseY);

        if (dialog != null) dialog.render(g);
    }

    private void drawBottomBar(GuiGraphics g, int mouseX, int mouseY) {
        int y = mapHeight();
        g.fill(SIDEBAR, y, width, height, Theme.SIDEBAR);

        // Cursor coordinates are shown only over the map and only while no dialog is open.
        if (inMap(mouseX, mouseY) && dialog == null) {
            // The X group sits 50 pixels left of the map's middle and the Z group 55 pixels after
            // it.
            int centre = SIDEBAR + mapWidth() / 2 - 50;
            coordinate(g, "X", worldX(mouseX), centre, y + 5);
            coordinate(g, "Z", worldZ(mouseY), centre + 55, y + 5);
        }

        // Hints are laid out right to left; each call returns the right edge for the next hint.
        int x = width - 8;
        x = hint(g, x, y + 5, "ixvaria.map.hint.zoom", 2);
        x = hint(g, x, y + 5, "ixvaria.map.hint.marker", 1);
        hint(g, x, y + 5, "ixvaria.map.hint.move", 0);
    }

    private void coordinate(GuiGraphics g, String axis, int value, int x, int y) {
        Theme.text(g, Component.literal(axis), x, y, Theme.FAINT);
        Theme.text(g, Component.literal(String.valueOf(value)), x + 9, y, Theme.TEXT);
    }

    /** Draws one hint for the mouse (button: 0 left, 1 right, 2 scroll), right-aligned at right. Returns the right edge for the next hint. */
    private int hint(GuiGraphics g, int right, int y, String key, int button) {
        // A 7-pixel mouse outline ending at right. Button 0 fills the left half, 1 the right half,
        // and any other value a middle stripe for the wheel.
        int box = right - 7;
        Theme.rect(g, box, y - 1, box + 7, y + 9, Theme.FAINT);
        switch (button) {
            case 0 -> g.fill(box + 1, y, box + 3, y + 3, Theme.TEXT);
            case 1 -> g.fill(box + 4, y, box + 6, y + 3, Theme.TEXT);
            default -> g.fill(box + 3, y, box + 4, y + 4, Theme.TEXT);
        }
        Component text = Component.translatable(key);
        int textX = box - 5 - font.width(text);
        Theme.text(g, text, textX, y, Theme.MUTED);
        // Leaves a 16-pixel gap before the next hint.
        return textX - 16;
    }

    /** The "where I am" pill: avatar, coordinates X/Y/Z and the biome. */
    private void drawPlayerCard(GuiGraphics g) {
        Player player = minecraft.player;
        if (player == null) return;
        int x = SIDEBAR + 8;
        // The card spans y 6 to 26, the same band overPlayerCard tests, so clicks on it do not
        // reach the map.
        Theme.rect(g, x, 6, x + CARD_WIDTH, 26, Theme.PANEL);
        Theme.face(g, player.getUUID(), x + 5, 10, 12);

        BlockPos pos = player.blockPosition();
        coordinate(g, "X", pos.getX(), x + 22, 12);
        coordinate(g, "Y", pos.getY(), x + 68, 12);
        coordinate(g, "Z", pos.getZ(), x + 102, 12);

        Component biome = biomeName(player);
        if (biome != null) {
            int w = font.width(biome) + 8;
            // The badge is right-aligned with a 5-pixel margin; w is the text width plus 8 pixels
            // of padding.
            Theme.badge(g, biome, x + CARD_WIDTH - 5 - w, 10, BIOME);
        }
    }

    @Nullable
    private Component biomeName(Player player) {
        // An empty key gives null, and drawPlayerCard then draws no biome badge.
        return player.level().getBiome(player.blockPosition()).unwrapKey()
                .map(key -> Component.translatable(Util.makeDescriptionId("biome", key.location())))
                .orElse(null);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // While a dialog is open, neither the menu nor the hover info is drawn.
        if (dialog != null) return;

        if (contextMenu != null) {
            int x = contextMenu.x();
            int y = contextMenu.y();
            Theme.card(g, x, y, x + MENU_WIDTH, y + MENU_HEIGHT * contextMenu.items(),
                    Theme.SIDEBAR);
            for (int i = 0; i < contextMenu.items(); i++) {
                int rowY = y + i * MENU_HEIGHT;
                boolean hovered = mouseX >= x && mouseX < x + MENU_WIDTH
                        && mouseY >= rowY && mouseY < rowY + MENU_HEIGHT;
                if (hovered) Theme.rect(g, x + 2, rowY + 2, x + MENU_WIDTH - 2, rowY + MENU_HEIGHT - 2, Theme.CARD_HOVER);

                // With two items, the top row is removal and is drawn in the danger color.
                boolean removal = i == 0 && contextMenu.items() == 2;
                Component label = removal
                        ? Component.translatable("ixvaria.map.remove_marker", contextMenu.pin().label())
                        : Component.translatable("ixvaria.map.place_marker");
                // The label is cut to fit the menu width minus 16 pixels of padding.
                String text = font.plainSubstrByWidth(label.getString(), MENU_WIDTH - 16);
                Theme.text(g, Component.literal(text), x + 8, rowY + 6, removal ? Theme.DANGER : Theme.TEXT);
            }
            // An open menu hides the tooltip, chunk outline and country card.
            return;
        }

        if (inMap(mouseX, mouseY)) renderHover(g, mouseX, mouseY);
    }

    /** The topmost marker under the mouse, or null if none. */
    @Nullable
    private MapPins.Pin pinAt(double mouseX, double mouseY) {
        if (!MarkersPanel.markersVisible()) return null;
        List<MapPins.Pin> pins = MapPins.current();
        // Walks from the end of the list, which is drawn last, so the pin on top wins. The hit
        // area reaches 6 pixels each way from the icon's center.
        for (int i = pins.size() - 1; i >= 0; i--) {
            MapPins.Pin pin = pins.get(i);
            if (Math.abs(screenX(pin.x() + 0.5) - mouseX) <= 6
                    && Math.abs(screenY(pin.z() + 0.5) - mouseY) <= 6) {
                return pin;
            }
        }
        return null;
    }

    private void renderHover(GuiGraphics g, int mouseX, int mouseY) {
        MapPins.Pin pin = pinAt(mouseX, mouseY);
        if (pin != null) {
            List<Component> tooltip = pin.onDelete() == null
                    ? List.of(pin.label())
                    : List.of(pin.label(), Component.translatable("ixvaria.map.right_click_remove")
                            .withColor(Theme.FAINT));
            g.renderComponentTooltip(font, tooltip, mouseX, mouseY);
            return;
        }

        // Shifting right by 4 floors the block to its chunk even for negatives: block -1 gives
        // chunk -1.
        int chunkX = worldX(mouseX) >> 4;
        int chunkZ = worldZ(mouseY) >> 4;

        int x0 = (int) Math.round(screenX(chunkX * 16));
        int y0 = (int) Math.round(screenY(chunkZ * 16));
        int x1 = (int) Math.round(screenX(chunkX * 16 + 16));
        int y1 = (int) Math.round(screenY(chunkZ * 16 + 16));
        // The outline is drawn only when the rounded chunk is at least 4 pixels wide; at the
        // minimum scale a chunk is about 4 pixels.
        if (x1 - x0 >= 4) g.renderOutline(x0, y0, x1 - x0, y1 - y0, 0xB0FFFFFF);

        CountryInfo country = ClientNations.countryAt(chunkX, chunkZ);
        if (country != null) countryCard(g, country, mouseX, mouseY);
    }

    /** The claim card: flag, name, relation, statistics. */
    private void countryCard(GuiGraphics g, CountryInfo country, int mouseX, int mouseY) {
        // 46 pixels cover the flag and padding beside the name; the card is never narrower than
        // 120.
        int w = Math.max(120, font.width(country.name()) + 46);
        int h = 44;
        // Placed 12 pixels below and right of the cursor, but clamped to stay inside the right
        // edge and above the status bar.
        int x = Math.min(mouseX + 12, width - w - 4);
        int y = Math.min(mouseY + 12, mapHeight() - h - 4);

        g.pose().pushPose();
        // The z offset lifts the card above the layers already drawn, and the push/pop keeps the
        // offset local.
        g.pose().translate(0, 0, 200);
        Theme.card(g, x, y, x + w, y + h, Theme.alpha(Theme.SIDEBAR, 0.96f));
        // The country color is RGB, so full alpha is added for the left stripe.
        g.fill(x, y + 2, x + 2, y + h - 2, 0xFF000000 | country.color());

        g.fill(x + 7, y + 7, x + 33, y + 20, 0xFF000000);
        FlagTextures.draw(g, country.id(), country.flag(), country.color(), x + 8, y + 8, 24, 11);
        Theme.text(g, Component.literal(country.name()), x + 38, y + 7, Theme.TEXT);
        Theme.text(g, relation(country), x + 38, y + 17, Theme.FAINT);
        Theme.text(g, Component.translatable("ixvaria.map.card_stats",
                country.stats().claims(), country.stats().members(), country.stats().level()),
                x + 8, y + 31, Theme.MUTED);
        g.pose().popPose();
    }

    private static Component relation(CountryInfo country) {
        CountryDetails mine = ClientMenuState.details();
        // With no country details of its own, the relation reads as none.
        if (mine == null) return Component.translatable("ixvaria.map.relation.none");
        if (mine.id().equals(country.id())) {
            return Component.translatable("ixvaria.map.relation.yours").withColor(Theme.accent());
        }
        // The first entry for this country decides the relation. Unknown relation strings, and
        // countries with no entry, read as neutral.
        for (CountryDetails.RelationInfo relation : mine.extra().relations()) {
            if (!relation.country().equals(country.id())) continue;
            return switch (relation.relation()) {
                case "ALLY" -> Component.translatable("ixvaria.map.relation.ally").withColor(Theme.SUCCESS);
                case "ENEMY" -> Component.translatable("ixvaria.map.relation.enemy").withColor(Theme.DANGER);
                default -> Component.translatable("ixvaria.map.relation.neutral");
            };
        }
        return Component.translatable("ixvaria.map.relation.neutral");
    }

    // ----- input -----

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A dialog is modal: everything else waits for it to be accepted or cancelled.
        if (dialog != null) {
            // Lets the dialog's widgets take the click, then returns true so the map never handles
            // it.
            super.mouseClicked(mouseX, mouseY, button);
            return true;
        }

        if (contextMenu != null) {
            ContextMenu menu = contextMenu;
            // The menu is cleared before anything else, so any click closes it.
            contextMenu = null;
            boolean inside = mouseX >= menu.x() && mouseX < menu.x() + MENU_WIDTH
                    && mouseY >= menu.y() && mouseY < menu.y() + MENU_HEIGHT * menu.items();
            if (!inside) return true; // A click outside the menu just closes it.

            // The row comes from the vertical offset: with the menu at y 100, a click at 125 gives
            // row 1.
            int row = (int) ((mouseY - menu.y()) / MENU_HEIGHT);
            if (menu.items() == 2 && row == 0) {
                // The removal row runs the pin's own delete action directly.
                menu.pin().onDelete().run();
            } else {
                // Placement opens the dialog at the block saved when the menu opened, not at the
                // current click.
                dialog = new MarkerDialog(this, menu.worldX(), menu.worldZ());
                rebuildWidgets();
            }
            return true;
        }

        // Rail buttons and other widgets come first, then the panel; only what is left reaches the
        // map.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (panel.mouseClicked(mouseX, mouseY)) return true;
        if (!inMap(mouseX, mouseY)) return false;

        // Dropping focus from a panel text box lets keyPressed treat map keys such as Space as
        // commands again.
        setFocused(null);
        if (button == 0) {
            dragging = true;
        } else if (button == 1) {
            MapPins.Pin pin = pinAt(mouseX, mouseY);
            // The same count as ContextMenu.items, needed here before the record exists to clamp
            // y.
            int items = pin == null || pin.onDelete() == null ? 1 : 2;
            // Clamped so the whole menu stays inside the screen and above the status bar.
            int x = Math.min((int) mouseX, width - MENU_WIDTH - 2);
            int y = Math.min((int) mouseY, mapHeight() - MENU_HEIGHT * items - 2);
            contextMenu = new ContextMenu(x, y, worldX(mouseX), worldZ(mouseY), pin);
        }
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging && button == 0) {
            // Dividing the pixel delta by scale turns it into blocks, so the map moves with the
            // cursor. At scale 2, a 10-pixel drag moves the center 5 blocks.
            centerX -= dragX / scale;
            centerZ -= dragY / scale;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any release ends a drag, whichever button was pressed.
        dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is blocked while the modal dialog is open.
        if (dialog != null) return false;
        if (panel.mouseScrolled(mouseX, mouseY, scrollY)) return true;
        // A sideways scroll has no vertical step, so it neither zooms nor closes the menu.
        if (!inMap(mouseX, mouseY) || scrollY == 0) return false;
        contextMenu = null;

        // Zoom by a fixed factor per step, keeping the point under the cursor in place.
        float zoom = scrollY > 0 ? 1.25f : 0.8f;
        // Clamped to the range: 2.0 zooms to 2.5, and at 8.0 a further zoom-in stays 8.0.
        float newScale = Mth.clamp(scale * zoom, MIN_SCALE, MAX_SCALE);

        // The cursor's pixel offset from the map's middle. Moving the center by offset/old minus
        // offset/new keeps the block under the cursor fixed. With an offset of 100 and scale 2 to
        // 2.5, the center moves 50 - 40 = 10 blocks toward the cursor.
        double beforeX = mouseX - SIDEBAR - mapWidth() / 2.0;
        double beforeZ = mouseY - mapHeight() / 2.0;
        centerX += beforeX / scale - beforeX / newScale;
        centerZ += beforeZ / scale - beforeZ / newScale;
        scale = newScale;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (dialog != null) {
            // Escape discards the dialog and restores the normal widgets.
            if (keyCode == InputConstants.KEY_ESCAPE) {
                closeDialog();
                return true;
            }
            if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_KP_ENTER) {
                // Enter on either keyboard confirms the marker through the dialog.
                dialog.place();
                return true;
            }
            // Tab etc. go to the EditBox.
            return super.keyPressed(keyCode, scanCode, modifiers);
        }

        // While a text box has focus, the hotkeys and Space below go to it as typing.
        boolean typing = getFocused() instanceof EditBox box && box.isFocused();
        // The map key also closes the map, so the same key opens and closes it.
        if (!typing && IxvariaKeys.WORLD_MAP.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }

        // The country key switches straight to the country tab of the hub.
        if (!typing && IxvariaKeys.COUNTRY_MENU.matches(keyCode, scanCode)) {
            HubRail.open(HubRail.Tab.COUNTRY);
            return true;
        }

        // Space jumps back to the player.
        if (!typing && keyCode == InputConstants.KEY_SPACE) {
            recenter();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the map is open.
        return false;
    }
}
