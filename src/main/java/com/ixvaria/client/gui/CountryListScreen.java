/*
 * Shows the client's countries from ClientMenuState as clickable cards, plus a last card that
 * opens the browse page when a country can be added. Rows are placed from a static scroll offset,
 * and only rows that fit wholly in view get widgets, so scrolling rebuilds the widgets instead of
 * moving them. Picking a country that isn't active sends SWITCH_COUNTRY and remembers its id. Each
 * tick then waits until the cached details report that id before opening CountryScreen. A change
 * in ClientMenuState's version rebuilds the list, or drops to CountryScreen once the list is no
 * longer useful.
 */
package com.ixvaria.client.gui;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;
import com.ixvaria.network.MenuPayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/** Lists the player's countries, each row with its flag and stats, plus a row to add
 *  or join another. Falls through to the country page when the list isn't useful. */
public class CountryListScreen extends Screen {
    private static final int PAD = 20;
    private static final int TOP = 56;
    private static final int ROW = 40;
    private static final int GAP = 6;
    private static final int SCROLL_STEP = 30;

    /** Static so the scroll position survives reopening the screen. */
    private static int scroll;

    private final long openedAt = System.currentTimeMillis();
    /**
     * Starts at -1 and is set in init, so tick rebuilds only for state changes made after the
     * widgets were built.
     */
    private int seenVersion = -1;
    /**
     * Id of the country whose switch is pending: tick opens the country page once the details
     * match it, and that card shows the opening label meanwhile.
     */
    @Nullable
    private UUID opening;
    /**
     * Total height of every row with its gap, used to cap the scroll.
     */
    private int contentHeight;
    private int rowWidth;

    public CountryListScreen() {
        super(Component.translatable("ixvaria.list.title"));
        // Asks for a refresh as soon as the screen is built; init lays out whatever state is
        // cached at that moment.
        ClientActions.send(MenuAction.REFRESH);
    }

    /** Worth showing when there are several countries, a new one can be added,
     *  or the only one is managed. */
    public static boolean useful() {
        // An empty list is never useful, so getFirst is reached only when there is a row; one
        // unmanaged country with no add option gives false.
        List<MenuPayload.Choice> countries = ClientMenuState.countries();
        return !countries.isEmpty() && (countries.size() > 1
                || ClientMenuState.canAddCountry() || countries.getFirst().managed());
    }

    /** The list when it is useful, otherwise the country page. */
    public static Screen open() {
        return useful() ? new CountryListScreen() : new CountryScreen();
    }

    @Override
    protected void init() {
        // The version is read before the rows are built, so tick reacts only to state that arrives
        // later.
        seenVersion = ClientMenuState.version();
        HubRail.buttons(HubRail.Tab.COUNTRY, height).forEach(this::addRenderableWidget);
        addRenderableWidget(new FlatButton(width - 22, 5, 14, 14, Component.literal("✕"),
                0, Theme.MUTED, this::onClose).icon("close"));
        int left = 54;
        rowWidth = width - left - PAD;
        List<MenuPayload.Choice> countries = ClientMenuState.countries();
        // One extra row for the add card when adding is allowed.
        int count = countries.size() + (ClientMenuState.canAddCountry() ? 1 : 0);
        contentHeight = count * (ROW + GAP);
        // Keeps the scroll in range after a resize or a shrinking list; with 3 countries plus the
        // add row, 4 × 46 = 184 px, and a height of 200 leaves 144 px visible, so the scroll is
        // capped at 40.
        scroll = Mth.clamp(scroll, 0, Math.max(0, contentHeight - (height - TOP)));
        for (int i = 0; i < count; i++) {
            int cx = left;
            int cy = TOP - scroll + i * (ROW + GAP);
            // A row that sticks out even partly is dropped whole, not clipped.
            if (cy < TOP || cy + ROW > height) {
                continue; // rows scrolled out of view get no widgets
            }
            // Any index past the countries is the add row, which has no choice.
            MenuPayload.Choice choice = i < countries.size() ? countries.get(i) : null;
            // The card is drawn first but takes clicks last, so the release button on it gets
            // its own clicks.
            Card card = addRenderableOnly(new Card(cx, cy, choice));
            // Managed countries get a release button on their row.
            if (choice != null && choice.managed()) {
                // Placed 70 px in from the card's right edge; 13 + 14 + 13 centres it vertically
                // in the 40 px row.
                addRenderableWidget(new FlatButton(cx + rowWidth - 70, cy + 13, 14, 14,
                        Component.literal("✖"), Theme.CARD_HOVER, Theme.DANGER, () -> {
                    // SWITCH_COUNTRY is sent before LEAVE, so the leave request follows the switch
                    // to this row's country.
                    ClientActions.send(MenuAction.SWITCH_COUNTRY, choice.id());
                    ClientActions.send(MenuAction.LEAVE);
                }).icon("delete").confirm()
                        .tooltip(Component.translatable("ixvaria.menu.switch_release", choice.name())));
            }
            // Registered for input only, since addRenderableOnly already draws it.
            addWidget(card);
        }
    }

    /** Opens the country page, switching to the country first when it isn't active. */
    private void pick(MenuPayload.Choice choice) {
        CountryDetails active = ClientMenuState.details();
        // The country is already active, so the page opens at once with no switch.
        if (active != null && active.id().equals(choice.id())) {
            minecraft.setScreen(new CountryScreen());
            return;
        }
        // Stores the id for tick, which opens the page when the switch shows up in the details.
        opening = choice.id();
        ClientActions.send(MenuAction.SWITCH_COUNTRY, choice.id());
    }

    @Override
    public void tick() {
        CountryDetails active = ClientMenuState.details();
        // Checked before the version test, so a finished switch opens the page instead of
        // rebuilding the list.
        if (opening != null && active != null && active.id().equals(opening)) {
            minecraft.setScreen(new CountryScreen());
            return;
        }
        if (seenVersion != ClientMenuState.version()) {
            if (!useful()) {
                minecraft.setScreen(new CountryScreen()); // nothing left worth listing
                return;
            }
            rebuildWidgets();
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, Theme.PANEL);
        HubRail.render(g, height);
        Theme.pageHeader(g, Component.translatable("ixvaria.list.overline"), title,
                54, 14, Anim.since(openedAt, 350));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Signum makes every wheel event move exactly 30 px whatever its size; wheel up (positive)
        // lowers the offset. From 40 with a cap of 40, wheel down gives 70, which clamps back to
        // 40.
        int next = Mth.clamp(scroll - (int) Math.signum(scrollY) * SCROLL_STEP, 0,
                Math.max(0, contentHeight - (height - TOP)));
        // Widgets are rebuilt only when the offset actually changed.
        if (next != scroll) {
            scroll = next;
            rebuildWidgets();
        }
        // The wheel event is consumed even when the scroll is already at its limit.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Menu keys are tried first; other keys fall through to the default screen handling.
        return MenuKeys.handle(this, HubRail.Tab.COUNTRY, keyCode, scanCode, false)
                || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** A country row: framed flag, name, badges, stats, open. */
    private final class Card extends AbstractButton {
        /**
         * Null marks the add card, which opens the browse page instead of a country.
         */
        @Nullable
        private final MenuPayload.Choice choice;

        Card(int x, int y, @Nullable MenuPayload.Choice choice) {
            // Every card takes the row width computed in the most recent init.
            super(x, y, rowWidth, ROW, choice == null
                    ? Component.translatable("ixvaria.menu.switch_new")
                    : Component.literal(choice.name()));
            this.choice = choice;
        }

        @Override
        public void onPress() {
            if (choice != null) {
                pick(choice);
            } else {
                minecraft.setScreen(CountryScreen.browse());
            }
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Eases a 0–1 hover value that blends the card colour and the action text.
            float hover = Anim.glide(this, isHovered() ? 1 : 0, 16f);
            Theme.card(g, getX(), getY(), getRight(), getBottom(),
                    Theme.mix(Theme.CARD, Theme.CARD_HOVER, hover));
            if (choice == null) {
                Theme.centered(g, getMessage(), getX() + width / 2, getY() + height / 2 - 4, Theme.accent());
                return;
            }
            // Shadows the outer field: true only for the card whose switch is pending.
            boolean opening = choice.id().equals(CountryListScreen.this.opening);
            // A 2 px stripe in the country's colour down the left edge, with the alpha forced
            // opaque.
            g.fill(getX(), getY() + 4, getX() + 2, getBottom() - 4, 0xFF000000 | choice.color());
            CountryInfo info = ClientNations.country(choice.id());
            // Flag in a black frame.
            g.fill(getX() + 9, getY() + 9, getX() + 53, getY() + 31, 0xFF000000);
            FlagTextures.draw(g, choice.id(), info != null ? info.flag() : null, choice.color(),
                    getX() + 10, getY() + 10, 42, 20);
            // The name is cut to a third of the card width so the badges and the action text still
            // fit.
            String name = Theme.font().plainSubstrByWidth(choice.name(), width / 3);
            Theme.text(g, Component.literal(name), getX() + 62, getY() + 9, Theme.TEXT);
            // Badges start 8 px after the drawn name; each badge call returns its width, and 4 px
            // more separates the next one.
            int badgeX = getX() + 62 + Theme.font().width(name) + 8;
            if (choice.managed()) {
                badgeX += Theme.badge(g, Component.translatable("ixvaria.list.admin"),
                        badgeX, getY() + 7, Theme.WARNING) + 4;
            }
            if (info != null && info.server()) {
                Theme.badge(g, Component.translatable("ixvaria.list.server"),
                        badgeX, getY() + 7, Theme.accent());
            }
            // Claims, members and level under the name.
            if (info != null) {
                Component stats = Component.translatable("ixvaria.list.stats",
                        info.stats().claims(), info.stats().members(), info.stats().level());
                Theme.text(g, stats, getX() + 62, getY() + 22, Theme.MUTED);
            }
            Component action = Component.translatable(opening
                    ? "ixvaria.list.opening" : "ixvaria.list.open");
            // Right-aligned 12 px from the card's edge and vertically centred.
            Theme.text(g, action, getRight() - 12 - Theme.font().width(action),
                    getY() + height / 2 - 4, Theme.mix(Theme.FAINT, Theme.TEXT, hover));
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
