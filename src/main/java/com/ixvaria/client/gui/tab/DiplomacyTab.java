/*
 * Shows the player's country's relation to every other country on the left and its active wars on
 * the right. init reads CountryDetails and the country list, sorts the others and adds the
 * relation and war buttons. renderBack redraws the matching cards, badges and timers from the same
 * fields and row math, so the two must stay in step. The scroll offset is static and shared
 * between init, renderBack and mouseScrolled, which refreshes the screen after changing it.
 */
package com.ixvaria.client.gui.tab;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Diplomatic relations towards every other country and active wars.
 */
public class DiplomacyTab implements CountryTab {

    private static final int ROW = 24;
    private static final int GAP = 16;
    /**
     * Static so the list position survives the screen refresh that mouseScrolled triggers. It is
     * clamped again in init in case the list shrank.
     */
    private static int scroll;

    private CountryScreen screen;
    private CountryDetails d;
    private List<CountryInfo> others;
    private int x;
    private int y;
    private int h;
    private int leftW;
    private int rightX;
    private int rightW;
    private int visible;

    @Override
    public Component title() {
        return Component.translatable("ixvaria.menu.page.diplomacy");
    }

    @Override
    public Component subtitle() {
        return Component.empty();
    }

    @Override
    public void init(CountryScreen screen, int x, int y, int w, int h) {
        this.screen = screen;
        this.d = ClientMenuState.details();
        this.x = x;
        this.y = y;
        this.h = h;
        // The left column takes three fifths of the width after the gap. For example, w = 416
        // gives leftW = 240, rightX = x + 256 and rightW = 160.
        this.leftW = (w - GAP) * 3 / 5;
        this.rightX = x + leftW + GAP;
        this.rightW = w - leftW - GAP;

        // sorted by relation, then by name
        others = ClientNations.countries().stream()
                .filter(c -> !c.id().equals(d.id()))
                .sorted(Comparator
                        .comparing((CountryInfo c) -> order(state(c.id())))
                        .thenComparing(CountryInfo::name, String.CASE_INSENSITIVE_ORDER))
                .toList();

        // Each row is 24 px below a 16-px header, so h = 200 fits 184 / 24 = 7 rows. The clamp
        // keeps scroll in 0..(others.size() - visible), or 0 when everything fits.
        visible = Math.max(0, (h - 16) / ROW);
        scroll = Mth.clamp(scroll, 0, Math.max(0, others.size() - visible));
        // The relation and peace buttons are added even without the DIPLOMACY permission, but they
        // are disabled.
        boolean diplomat = d.can(Permission.DIPLOMACY);
        for (int i = 0; i < Math.min(visible, others.size() - scroll); i++) {
            CountryInfo other = others.get(scroll + i);
            int rowY = y + 16 + i * ROW;
            String st = state(other.id());
            boolean atWar = war(other.id()) != null;
            // Buttons are laid out from right to left: each call to button returns the right edge
            // for the next button.
            int bx = x + leftW - 4;
            // Which buttons appear depends on the relation. For a NEUTRAL country not at war, you
            // get Enemy and then Ally. For an ENEMY country not at war, you get War, Neutral and
            // Ally. During a war, only Enemy is shown, and only if the relation is not already
            // ENEMY.
            if (st.equals("ENEMY") && !atWar) {
                bx = button(bx, rowY, "ixvaria.diplomacy.war", FlatButton.Style.DANGER,
                        diplomat, MenuAction.DECLARE_WAR, other);
            }
            if (!st.equals("ENEMY")) {
                bx = button(bx, rowY, "ixvaria.diplomacy.enemy", FlatButton.Style.NEUTRAL,
                        diplomat, MenuAction.ENEMY, other);
            }
            if (!st.equals("NEUTRAL") && !atWar) {
                bx = button(bx, rowY, "ixvaria.diplomacy.neutral", FlatButton.Style.NEUTRAL,
                        diplomat, MenuAction.NEUTRAL, other);
            }
            // An INCOMING proposal turns the ally button into Accept. An OUTGOING proposal hides
            // it, since the request is already pending.
            if (!st.equals("ALLY") && !st.equals("OUTGOING") && !atWar) {
                String label = st.equals("INCOMING")
                        ? "ixvaria.diplomacy.accept" : "ixvaria.diplomacy.ally";
                button(bx, rowY, label, FlatButton.Style.SUCCESS, diplomat,
                        MenuAction.ALLY, other);
            }
        }

        // wars with peace and surrender
        int warY = y + 16;
        // Each war block is 60 px tall (ROW + 36). Blocks stop once one would end within 40 px of
        // the bottom, which leaves room for the capture button. renderBack uses the same test so
        // the buttons match the drawn blocks.
        for (CountryDetails.WarInfo war : d.extra().wars()) {
            if (warY + 56 > y + h - 40) {
                break;
            }
            int bw = (rightW - 24) / 2;
            screen.add(new FlatButton(rightX + 8, warY + 32, bw, 16,
                    Component.translatable("ixvaria.diplomacy.peace"),
                    FlatButton.Style.SUCCESS,
                    () -> ClientActions.send(MenuAction.PEACE, war.enemyName()))
                    .enabled(diplomat));
            // Surrender is enabled only for the leader role, while peace only needs the DIPLOMACY
            // permission.
            screen.add(new FlatButton(rightX + 16 + bw, warY + 32, bw, 16,
                    Component.translatable("ixvaria.diplomacy.surrender"),
                    FlatButton.Style.DANGER,
                    () -> ClientActions.send(MenuAction.SURRENDER, war.enemyName()))
                    .enabled(d.myRole().isLeader()));
            warY += ROW + 36;
        }

        // The capture button is shown only while at least one war exists, anchored to the bottom
        // of the right column.
        if (!d.extra().wars().isEmpty()) {
            screen.add(new FlatButton(rightX, y + h - 18, rightW, 18,
                    Component.translatable("ixvaria.diplomacy.capture"),
                    FlatButton.Style.PRIMARY,
                    () -> ClientActions.send(MenuAction.CAPTURE))
                    .tooltip(Component.translatable("ixvaria.diplomacy.capture.tooltip")));
        }
    }

    /** Adds one small relation button, returning the right edge for the next one. */
    private int button(int right, int rowY, String key, FlatButton.Style style,
                       boolean enabled, MenuAction action, CountryInfo other) {
        Component label = Component.translatable(key);
        // Each button is as wide as its label plus 12 px of padding. The 4 px subtracted in the
        // return value is the gap to the next button.
        int w = Theme.font().width(label) + 12;
        screen.add(new FlatButton(right - w, rowY + 3, w, 15, label, style,
                () -> ClientActions.send(action, other.name())).enabled(enabled));
        return right - w - 4;
    }

    /**
     * Uses the first relation entry for the country. A country with no entry counts as NEUTRAL.
     */
    private String state(UUID country) {
        return d.extra().relations().stream()
                .filter(r -> r.country().equals(country))
                .map(CountryDetails.RelationInfo::relation)
                .findFirst().orElse("NEUTRAL");
    }

    /** Sort key: incoming proposals first, then allies, enemies, the rest. */
    private static int order(String state) {
        return switch (state) {
            case "INCOMING" -> 0;
            case "ALLY" -> 1;
            case "ENEMY" -> 2;
            case "OUTGOING" -> 3;
            default -> 4;
        };
    }

    /**
     * Returns null when there is no war with that country. Callers use this as a boolean test.
     */
    private CountryDetails.WarInfo war(UUID country) {
        return d.extra().wars().stream().filter(w -> w.enemy().equals(country)).findFirst().orElse(null);
    }

    @Override
    public void renderBack(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        Theme.label(g, Component.translatable("ixvaria.diplomacy.relations"), x, y);
        if (others.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.map.no_countries"),
                    x, y + 20, Theme.FAINT);
        }
        for (int i = 0; i < Math.min(visible, others.size() - scroll); i++) {
            CountryInfo other = others.get(scroll + i);
            int rowY = y + 16 + i * ROW;
            Theme.card(g, x, rowY, x + leftW, rowY + ROW - 3, Theme.CARD);
            g.fill(x + 5, rowY + 4, x + 27, rowY + 16, Theme.SIDEBAR);
            FlagTextures.draw(g, other.id(), other.flag(), other.color(),
                    x + 6, rowY + 5, 20, 10);
            Theme.text(g, Component.literal(other.name()), x + 34, rowY + 7, Theme.TEXT);

            String st = state(other.id());
            // The badge starts 8 px after the rendered country name.
            int statusX = x + 34 + Theme.font().width(other.name()) + 8;
            // An active war overrides the relation badge. Neutral countries at peace get no badge.
            if (war(other.id()) != null) {
                Theme.badge(g, Component.translatable("ixvaria.diplomacy.state.war"),
                        statusX, rowY + 5, Theme.DANGER);
            } else if (!st.equals("NEUTRAL")) {
                Theme.badge(g, Component.translatable(
                        "ixvaria.diplomacy.state." + st.toLowerCase(Locale.ROOT)),
                        statusX, rowY + 5, color(st));
            }
        }

        Theme.label(g, Component.translatable("ixvaria.diplomacy.wars"), rightX, y);
        if (d.extra().wars().isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.diplomacy.no_wars"),
                    rightX, y + 20, Theme.FAINT);
        }
        int warY = y + 16;
        long now = System.currentTimeMillis();
        for (CountryDetails.WarInfo war : d.extra().wars()) {
            if (warY + 56 > y + h - 40) {
                break;
            }
            Theme.rect(g, rightX, warY, rightX + rightW, warY + 54, Theme.DANGER_BG);
            Theme.text(g, Component.translatable(
                            war.attacker() ? "ixvaria.diplomacy.attacking"
                                    : "ixvaria.diplomacy.defending", war.enemyName()),
                    rightX + 8, warY + 7, Theme.TEXT);
            // Hours are the total whole hours left, and minutes are the remainder within the hour.
            // For example, 5,400,000 ms left shows 1 h 30 min. Once the end time has passed, both
            // values are clamped to 0.
            long hours = Math.max(0, (war.endsAt() - now) / 3_600_000L);
            long minutes = Math.max(0, ((war.endsAt() - now) / 60_000L) % 60);
            Theme.text(g, Component.translatable("ixvaria.diplomacy.time_left", hours, minutes),
                    rightX + 8, warY + 19, Theme.MUTED);
            warY += ROW + 36;
        }
    }

    /**
     * INCOMING and OUTGOING, like any other non-ally, non-enemy state, use the warning colour.
     */
    private static int color(String state) {
        return switch (state) {
            case "ALLY" -> Theme.SUCCESS;
            case "ENEMY" -> Theme.DANGER;
            default -> Theme.WARNING;
        };
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // Scrolling is handled only over the left column and only when there are more countries
        // than visible rows. Otherwise the event is passed on.
        if (mouseX >= x + leftW || others.size() <= visible) {
            return false;
        }
        // Each wheel event moves the list by one row, against the wheel direction. The screen is
        // refreshed afterwards because the row buttons were positioned in init for the old offset.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, others.size() - visible);
        screen.refresh();
        return true;
    }
}
