/*
 * Shows a country's members in one of three sub-tab views: a roster that is filtered, sorted by
 * rank and has per-row action buttons, a list of pending invitations with an invite field, or a
 * list of trusted players with add and remove controls. init computes the layout and adds the
 * widgets for the current view. renderBack draws the header, the active view and, on the right,
 * either the selected member's profile or the role hierarchy, and renderFront draws the tooltip
 * that the activity chart set during renderBack. The search text, active view, scroll offset,
 * selection and input drafts are static, so they outlast any one tab instance; input handlers
 * change them and then call screen.refresh. init must run before any render or input call, because
 * the geometry fields, d and the filtered members list are only set there.
 */
package com.ixvaria.client.gui.tab;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.gui.Anim;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.HeroHeader;
import com.ixvaria.client.gui.Icons;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.client.gui.TopTab;
import com.ixvaria.country.CountryText;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.MenuAction;
import com.ixvaria.network.RoleInfo;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Members: the roster as a list, with the role hierarchy on the right, or a
 * profile panel when a member is selected.
 * Invitations and trusted players live behind the sub-tabs.
 */
public class MembersTab implements CountryTab {

    /**
     * The sub-tabs; each constant's lowercase name is the suffix of its tab label's translation
     * key.
     */
    private enum View { ALL, INVITATIONS, TRUSTED }

    /**
     * Horizontal margin on both sides of the tab.
     */
    private static final int SIDE = 20;
    /**
     * Height of the header band; the search field and sub-tabs are placed relative to its bottom
     * edge.
     */
    private static final int HERO = 96;
    /**
     * Vertical pitch of a roster row: a 23-pixel card plus a 3-pixel gap.
     */
    private static final int ROW = 26;

    private static String search = "";
    private static String inviteDraft = "";
    private static View view = View.ALL;
    private static String trustDraft = "";
    /** Gives the search field its focus back after the refresh caused by typing in it. */
    private static boolean keepSearchFocus;
    /**
     * Index in the filtered list of the first row drawn; init, wheel scrolling and search or
     * sub-tab changes all keep it in range.
     */
    private static int scroll;
    /**
     * UUID of the member whose profile replaces the hierarchy card; it is only honoured in the ALL
     * view and while that UUID is still in the member list.
     */
    @Nullable private static UUID selected;

    private CountryScreen screen;
    private CountryDetails d;
    private List<CountryDetails.Member> members;

    /**
     * Layout values computed in init and read by the render and input methods.
     */
    private int x, y, w, h, listX, listW, listTop, listBottom, cardX, visible;
    /**
     * Cleared on every renderBack, set only while a chart bar is hovered, and drawn later in
     * renderFront.
     */
    @Nullable private Component barTooltip;

    @Override public Component title() { return Component.translatable("ixvaria.menu.page.members"); }
    @Override public Component subtitle() { return Component.empty(); }
    @Override public boolean customHeader() { return true; }

    @Override
    public void init(CountryScreen screen, int x, int y, int w, int h) {
        this.screen = screen;
        this.d = ClientMenuState.details();
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        listX = x + SIDE;
        // The list gets three fifths of the inner width, and the card starts 24 pixels after it;
        // with w = 400 the list is (400 - 40) * 3 / 5 - 12 = 204 wide and cardX = listX + 228.
        listW = (w - 2 * SIDE) * 3 / 5 - 12;
        cardX = listX + listW + 24;
        listTop = y + HERO + 14;
        listBottom = y + h - 14;

        // Every edit resets scroll to 0 so the newly filtered list starts at its top, then sets
        // the focus flag so the rebuilt field gets focus again.
        var searchField = screen.add(new FlatInput(x + SIDE, y + HERO - 50, 200, 16,
                Component.translatable("ixvaria.members.search"), search, 16, v -> {
            search = v;
            scroll = 0;
            keepSearchFocus = true;
            screen.refresh();
        }));
        // The flag is cleared as soon as it is used, so only the rebuild right after typing steals
        // focus.
        if (keepSearchFocus) {
            keepSearchFocus = false;
            screen.focus(searchField);
        }

        // Tabs are laid left to right, each sized to its label, with a 4-pixel gap between them.
        int tx = x + SIDE;
        for (View v : View.values()) {
            Component label = Component.translatable("ixvaria.members." + v.name().toLowerCase(Locale.ROOT));
            int tw = TopTab.widthFor(label);
            screen.add(new TopTab(tx, y + HERO - 24, tw, label, view == v, () -> {
                view = v;
                scroll = 0;
                screen.refresh();
            }));
            tx += tw + 4;
        }

        // The close button appears only while a profile is shown, and clearing the selection
        // brings the hierarchy back.
        if (selectedMember() != null) {
            screen.add(new FlatButton(x + w - SIDE - 20, listTop + 6, 14, 14,
                    Component.literal("✕"), 0, Theme.MUTED, () -> {
                selected = null;
                screen.refresh();
            }).icon("close").tooltip(Component.translatable("ixvaria.members.back_hierarchy")));
        }

        switch (view) {
            case ALL -> initMembers();
            case INVITATIONS -> initInvitations();
            case TRUSTED -> initTrusted();
        }
    }

    private void initMembers() {
        // An empty query matches every name, because every string contains the empty string.
        String query = search.toLowerCase(Locale.ROOT);
        members = d.members().stream()
                .filter(m -> m.name().toLowerCase(Locale.ROOT).contains(query))
                .sorted(Comparator.<CountryDetails.Member>comparingInt(m -> d.role(m.roleId()).rank())
                        .reversed()
                        .thenComparing(CountryDetails.Member::name, String.CASE_INSENSITIVE_ORDER))
                .toList();
        // Number of whole rows that fit; with 260 pixels of list height this gives 260 / 26 = 10.
        // Clamping scroll against it stops the list from scrolling past its last row, and it
        // forces scroll to 0 when everything fits.
        visible = Math.max(0, (listBottom - listTop) / ROW);
        scroll = Mth.clamp(scroll, 0, Math.max(0, members.size() - visible));

        UUID me = Minecraft.getInstance().player.getUUID();
        // Buttons are placed right to left from 20 pixels inside the row's right edge, and each
        // action call returns the x for the next button.
        for (int i = 0; i < Math.min(visible, members.size() - scroll); i++) {
            CountryDetails.Member m = members.get(scroll + i);
            int rowY = listTop + i * ROW;
            int bx = listX + listW - 20;
            RoleInfo role = d.role(m.roleId());
            // Only the leader can transfer, and never to themselves.
            if (d.myRole().isLeader() && !m.id().equals(me)) {
                bx = action(bx, rowY, "role_leader", "♛", Theme.WARNING, "ixvaria.menu.transfer", MenuAction.TRANSFER, m);
            }
            // Kicking needs the KICK permission and a role that outranks the target's.
            if (d.can(Permission.KICK) && d.myRole().above(role)) {
                bx = action(bx, rowY, "delete", "✖", Theme.DANGER, "ixvaria.menu.kick", MenuAction.KICK, m);
            }
            // Role changes need MANAGE_ROLES, a target who is not the leader and a viewer who
            // outranks the target.
            boolean manage = d.can(Permission.MANAGE_ROLES) && !role.isLeader() && d.myRole().above(role);
            List<RoleInfo> ladder = d.memberRoles();
            // Demote appears only if some member role ranks below the target's current role.
            if (manage && ladder.stream().anyMatch(role::above)) {
                bx = action(bx, rowY, "demote", "▼", Theme.MUTED, "ixvaria.menu.demote", MenuAction.DEMOTE, m);
            }
            // Promote appears only if some role ranks above the target's role and is still below
            // the viewer's own, so nobody can promote a member to their own rank or higher.
            if (manage && ladder.stream().anyMatch(r -> r.above(role) && d.myRole().above(r))) {
                action(bx, rowY, "promote", "▲", Theme.SUCCESS, "ixvaria.menu.promote", MenuAction.PROMOTE, m);
            }
        }
    }

    private void initInvitations() {
        // Without INVITE the field and button are still added but disabled; sending clears the
        // draft.
        boolean canInvite = d.can(Permission.INVITE);
        screen.add(new FlatInput(listX, listTop, listW - 76, 18,
                Component.translatable("ixvaria.menu.player_name"), inviteDraft, 16, v -> inviteDraft = v)
                .enabled(canInvite));
        screen.add(new FlatButton(listX + listW - 70, listTop, 70, 18,
                Component.translatable("ixvaria.menu.invite"), FlatButton.Style.PRIMARY, () -> {
            ClientActions.send(MenuAction.INVITE, inviteDraft);
            inviteDraft = "";
        }).enabled(canInvite));
    }

    private void initTrusted() {
        boolean canTrust = d.can(Permission.TRUST);
        screen.add(new FlatInput(listX, listTop, listW - 76, 18,
                Component.translatable("ixvaria.menu.player_name"), trustDraft, 16, v -> trustDraft = v)
                .enabled(canTrust));
        screen.add(new FlatButton(listX + listW - 70, listTop, 70, 18,
                Component.translatable("ixvaria.members.trust"), FlatButton.Style.PRIMARY, () -> {
            ClientActions.send(MenuAction.TRUST, trustDraft);
            trustDraft = "";
        }).enabled(canTrust));
        // Remove buttons use the same row layout and cut-off as renderTrusted, so each button sits
        // on the row that shows its name.
        List<String> trusted = d.extra().trusted();
        for (int i = 0; i < trusted.size(); i++) {
            int rowY = listTop + 40 + i * 18;
            // A row is skipped once it would cross listBottom, so long lists are cut short instead
            // of scrolled.
            if (rowY + 16 > listBottom) break;
            String name = trusted.get(i);
            screen.add(new FlatButton(listX + listW - 18, rowY + 1, 14, 13,
                    Component.literal("✖"), Theme.CARD_HOVER, Theme.DANGER,
                    () -> ClientActions.send(MenuAction.UNTRUST, name)).enabled(canTrust).icon("delete"));
        }
    }

    private void renderTrusted(GuiGraphics g) {
        Theme.label(g, Component.translatable("ixvaria.members.trusted_list"), listX, listTop + 28);
        List<String> trusted = d.extra().trusted();
        // The empty-list message replaces the rows, and the return skips the loop.
        if (trusted.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.members.no_trusted"),
                    listX, listTop + 42, Theme.FAINT);
            return;
        }
        for (int i = 0; i < trusted.size(); i++) {
            int rowY = listTop + 40 + i * 18;
            if (rowY + 16 > listBottom) break;
            Theme.rect(g, listX, rowY, listX + listW, rowY + 15, Theme.CARD);
            Theme.text(g, Component.literal(trusted.get(i)), listX + 8, rowY + 4, Theme.TEXT);
        }
    }

    /**
     * Adds a 16-pixel button that sends the action with the target's UUID, titled with the
     * target's name, and returns an x 19 pixels to the left: the button width plus a 3-pixel gap.
     */
    private int action(int bx, int rowY, String icon, String glyph, int color,
                       String tooltipKey, MenuAction action, CountryDetails.Member target) {
        screen.add(new FlatButton(bx, rowY + 4, 16, 16, Component.literal(glyph),
                Theme.CARD_HOVER, color, () -> ClientActions.send(action, target.id()))
                .tooltip(Component.translatable(tooltipKey, target.name()))
                .icon(icon));
        return bx - 19;
    }

    @Override
    public void renderBack(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        HeroHeader.background(g, x, y, w, HERO);
        Theme.text(g, Component.literal(d.name()), x + SIDE, y + 10, Theme.MUTED);
        Theme.scaled(g, title(), x + SIDE, y + 21, 1.8f, Theme.TEXT);
        String desc = d.text(CountryText.DESCRIPTION);
        Component blurb = desc.isEmpty()
                ? Component.translatable("ixvaria.menu.no_description")
                : Component.literal(desc);
        Theme.text(g, Component.literal(Theme.font().plainSubstrByWidth(blurb.getString(), w / 2)),
                x + SIDE, y + 37, Theme.FAINT);
        // Scale of the player skin drawn in the header: (96 - 8) / 24 = 3 here, never below 2.
        int skinScale = Math.max(2, (HERO - 8) / 24);
        HeroHeader.skin(g, Minecraft.getInstance().player.getUUID(),
                x + w - SIDE - 40 - HeroHeader.SKIN_WIDTH * skinScale, y, y + HERO);

        // Vertical divider in the 24-pixel gutter between the list and the right-hand card.
        g.fill(cardX - 13, listTop, cardX - 11, listBottom, Theme.SIDEBAR);

        switch (view) {
            case ALL -> renderMembers(g, mouseX, mouseY);
            case INVITATIONS -> renderInvitations(g);
            case TRUSTED -> renderTrusted(g);
        }
        // Reset before the profile is drawn, so a tooltip from an earlier frame disappears once
        // the pointer leaves the chart.
        barTooltip = null;
        CountryDetails.Member profile = selectedMember();
        if (profile != null) renderProfile(g, profile, mouseX, mouseY);
        else renderHierarchy(g);
    }

    private void renderMembers(GuiGraphics g, int mouseX, int mouseY) {
        // Only the message is drawn when nothing matches, because the loop below then has no rows.
        if (members.isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.members.none"),
                    listX, listTop + 6, Theme.FAINT);
        }
        for (int i = 0; i < Math.min(visible, members.size() - scroll); i++) {
            CountryDetails.Member m = members.get(scroll + i);
            int rowY = listTop + i * ROW;
            // The hover test leaves out the 3-pixel gap under each card, so the gap never
            // highlights a row.
            boolean hover = mouseX >= listX && mouseX < listX + listW
                    && mouseY >= rowY && mouseY < rowY + ROW - 3;
            // Eases each row's highlight between 0 and 1, keyed by member UUID so every row
            // animates on its own.
            float fade = Anim.glide("member-row-" + m.id(), hover ? 1f : 0f, 16f);
            RoleInfo role = d.role(m.roleId());

            // The selected row keeps the accent colour instead of the hover blend.
            int rowColor = m.id().equals(selected) ? Theme.accentSoft()
                    : Theme.mix(Theme.CARD, Theme.CARD_HOVER, fade);
            Theme.card(g, listX, rowY, listX + listW, rowY + ROW - 3, rowColor);
            g.fill(listX, rowY + 3, listX + 2, rowY + ROW - 6, role.color());

            // A 17-pixel face with a 3-pixel status dot at its lower-right corner, inside a
            // 5-pixel frame in the card colour.
            Theme.face(g, m.id(), listX + 7, rowY + 3, 17);
            g.fill(listX + 21, rowY + 15, listX + 26, rowY + 20, Theme.CARD);
            g.fill(listX + 22, rowY + 16, listX + 25, rowY + 19,
                    m.online() ? Theme.SUCCESS : Theme.FAINT);

            Icons.draw(g, roleIconName(role), HeroHeader.roleIcon(role).getString(),
                    listX + 36, rowY + 11.5f, 8f, role.color());
            Theme.text(g, Component.literal(m.name()), listX + 44, rowY + 8,
                    m.online() ? Theme.TEXT : Theme.MUTED);

            // The role badge sits halfway across the list, but never closer than 150 pixels to its
            // left edge.
            int pillX = listX + Math.max(150, listW / 2);
            Theme.badge(g, Component.literal(role.name()), pillX, rowY + 6, role.color());
            // The contribution is shown only when it is not zero, placed after the badge with an
            // offset taken from the role name's width.
            if (m.contribution() != 0) {
                Component given = Component.translatable("ixvaria.members.given", m.contribution());
                Theme.text(g, given, pillX + Theme.font().width(role.name()) + 16, rowY + 8, Theme.FAINT);
            }
        }
    }

    /**
     * Picks a row icon: the leader icon, the staff icon for roles that can manage roles or kick,
     * and the member icon otherwise.
     */
    private static String roleIconName(RoleInfo role) {
        if (role.isLeader()) return "role_leader";
        if (role.has(Permission.MANAGE_ROLES) || role.has(Permission.KICK)) return "role_staff";
        return "role_member";
    }

    private void renderInvitations(GuiGraphics g) {
        Theme.label(g, Component.translatable("ixvaria.members.pending"), listX, listTop + 28);
        if (d.invited().isEmpty()) {
            Theme.text(g, Component.translatable("ixvaria.members.no_pending"),
                    listX, listTop + 42, Theme.FAINT);
            return;
        }
        for (int i = 0; i < d.invited().size(); i++) {
            int rowY = listTop + 40 + i * 18;
            if (rowY + 16 > listBottom) break;
            Theme.rect(g, listX, rowY, listX + listW, rowY + 15, Theme.CARD);
            Theme.text(g, Component.literal(d.invited().get(i)), listX + 8, rowY + 4, Theme.TEXT);
        }
    }

    /** The role ladder as member-face grids — who holds what at a glance. */
    private void renderHierarchy(GuiGraphics g) {
        int cardRight = x + w - SIDE;
        Theme.card(g, cardX, listTop, cardRight, listBottom, Theme.CARD);
        Theme.section(g, Component.translatable("ixvaria.members.hierarchy"),
                cardX + 8, listTop + 7);

        int centerX = (cardX + cardRight) / 2;
        final int head = 22;
        // Faces per grid row, each 22 pixels plus a 4-pixel gap; an inner width of 184 gives 184 /
        // 26 = 7, and the result is never below 1.
        int perRow = Math.max(1, (cardRight - cardX - 16) / (head + 4));
        int cy = listTop + 22;
        // Roles are drawn in the order d.roles() returns them, and outsider roles are skipped.
        for (RoleInfo r : d.roles()) {
            if (r.isOutsider()) continue;
            List<CountryDetails.Member> holders = d.members().stream()
                    .filter(m -> d.role(m.roleId()).id() == r.id())
                    .toList();
            Component name = Component.literal(r.name() + "  ")
                    .append(Component.literal(String.valueOf(holders.size())).withColor(Theme.FAINT));
            int nameW = Theme.font().width(name);
            g.fill(centerX - nameW / 2 - 8, cy + 3, centerX - nameW / 2 - 4, cy + 5, r.color());
            Theme.text(g, name, centerX - nameW / 2, cy, Theme.TEXT);
            cy += 13;
            // Rows taken by the grid, rounded up; an empty role still reserves one row, so the
            // spacing between roles stays even.
            int rows = Math.max(1, (holders.size() + perRow - 1) / perRow);
            for (int i = 0; i < holders.size(); i++) {
                // Faces in the current face's row; the last row may be shorter and is centered on
                // its own. With 9 holders and 7 per row, the second row holds 2.
                int inRow = Math.min(perRow, holders.size() - (i / perRow) * perRow);
                int rowStart = centerX - (inRow * (head + 4) - 4) / 2;
                int hx = rowStart + i % perRow * (head + 4);
                int hy = cy + i / perRow * (head + 4);
                // Stops this role's grid before a face would cross the card's bottom padding.
                if (hy + head > listBottom - 4) break;
                CountryDetails.Member m = holders.get(i);
                g.fill(hx - 1, hy - 1, hx + head + 1, hy + head + 1,
                        m.online() ? Theme.SUCCESS : Theme.LINE);
                Theme.face(g, m.id(), hx, hy, head);
            }
            cy += rows * (head + 4) + 12;
            // Stops drawing roles once fewer than 20 pixels are left for the next role's heading.
            if (cy > listBottom - 20) return; // out of room
        }
    }

    /** The selected member's card: identity, status, core stats and a week-of-activity chart. */
    private void renderProfile(GuiGraphics g, CountryDetails.Member m, int mouseX, int mouseY) {
        int cardRight = x + w - SIDE;
        int cw = cardRight - cardX;
        Theme.card(g, cardX, listTop, cardRight, listBottom, Theme.CARD);
        RoleInfo role = d.role(m.roleId());

        // A 30-pixel frame, green when the member is online, behind the 28-pixel face.
        g.fill(cardX + 9, listTop + 9, cardX + 39, listTop + 39,
                m.online() ? Theme.SUCCESS : Theme.LINE);
        Theme.face(g, m.id(), cardX + 10, listTop + 10, 28);
        Theme.text(g, Component.literal(m.name()), cardX + 46, listTop + 11, Theme.TEXT);
        Theme.badge(g, Component.literal(role.name()), cardX + 46 + Theme.font().width(m.name()) + 6,
                listTop + 9, role.color());
        long now = System.currentTimeMillis();
        // The status line is online, never seen when lastSeen is 0, or else the time since
        // lastSeen.
        Component status = m.online()
                ? Component.translatable("ixvaria.members.online_now")
                : m.lastSeen() == 0
                ? Component.translatable("ixvaria.members.never_seen")
                : Component.translatable("ixvaria.members.last_seen", ago(now - m.lastSeen()));
        Theme.text(g, status, cardX + 46, listTop + 26, m.online() ? Theme.SUCCESS : Theme.MUTED);

        int weekTotal = 0;
        for (int minutes : m.week()) weekTotal += minutes;
        // Two tiles per row: a 10-pixel margin on each side plus a 6-pixel gap between them makes
        // 26.
        int tileW = (cw - 26) / 2;
        int tileY = listTop + 48;
        tile(g, cardX + 10, tileY, tileW, "ixvaria.members.stat.joined",
                m.joined() == 0 ? Component.translatable("ixvaria.members.unknown") : ago(now - m.joined()));
        tile(g, cardX + 16 + tileW, tileY, tileW, "ixvaria.members.stat.playtime", duration(m.playtime()));
        tile(g, cardX + 10, tileY + 36, tileW, "ixvaria.members.stat.given",
                Component.literal(m.contribution() + " ").append(ClientServerSettings.currencyName()));
        tile(g, cardX + 16 + tileW, tileY + 36, tileW, "ixvaria.members.stat.week",
                duration(weekTotal * 60_000L));

        int chartTop = tileY + 80;
        // The chart is at most 70 pixels tall and keeps 22 pixels below it for day labels; it is
        // not drawn at all when less than 30 pixels are available.
        int chartBottom = Math.min(listBottom - 22, chartTop + 70);
        if (chartBottom - chartTop < 30) return;
        Theme.label(g, Component.translatable("ixvaria.members.activity"), cardX + 10, chartTop);
        int[] week = m.week();
        // The scale never drops below 60 minutes, so a light week still draws short bars; with 56
        // pixels for the bars, 30 minutes draws 56 * 30 / 60 = 28 pixels.
        int max = 60;
        for (int minutes : week) max = Math.max(max, minutes);
        int barsTop = chartTop + 14;
        int slot = (cw - 20) / week.length;
        LocalDate today = LocalDate.now();
        for (int i = 0; i < week.length; i++) {
            int bx = cardX + 10 + i * slot;
            int barH = Math.round((float) ((chartBottom - barsTop) * week[i]) / max);
            // The hover area also covers the day label under the bar, which is why it runs 12
            // pixels past chartBottom.
            boolean hover = mouseX >= bx && mouseX < bx + slot && mouseY >= barsTop && mouseY < chartBottom + 12;
            g.fill(bx + 2, barsTop, bx + slot - 2, chartBottom, Theme.SIDEBAR);
            if (barH > 0) {
                g.fill(bx + 2, chartBottom - barH, bx + slot - 2, chartBottom,
                        hover ? Theme.lighten(Theme.accent()) : Theme.accent());
            }
            // The last entry is today, and entry i is week.length - 1 - i days earlier; day names
            // are always short English ones.
            String day = today.minusDays(week.length - 1 - i).getDayOfWeek()
                    .getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
            Theme.centered(g, Component.literal(day), bx + slot / 2, chartBottom + 3,
                    i == week.length - 1 ? Theme.TEXT : Theme.FAINT);
            if (hover) barTooltip = duration(week[i] * 60_000L);
        }
    }

    /**
     * A 30-pixel stat box with a small label and the value cut to fit the tile width minus 12.
     */
    private void tile(GuiGraphics g, int tx, int ty, int tw, String labelKey, Component value) {
        Theme.rect(g, tx, ty, tx + tw, ty + 30, Theme.SIDEBAR);
        Theme.label(g, Component.translatable(labelKey), tx + 7, ty + 5);
        Theme.text(g, Component.literal(Theme.font().plainSubstrByWidth(value.getString(), tw - 12)),
                tx + 7, ty + 17, Theme.TEXT);
    }

    /**
     * Whole minutes only; 125 minutes is passed to the hours key as 2 and 5, and anything under 60
     * uses the minutes key.
     */
    private static Component duration(long millis) {
        long minutes = millis / 60_000;
        return minutes >= 60
                ? Component.translatable("ixvaria.members.hours", minutes / 60, minutes % 60)
                : Component.translatable("ixvaria.members.minutes", minutes);
    }

    /**
     * Negative gaps count as 0, so they show as just now; 3000 minutes gives 3000 / 1440 = 2 days.
     */
    private static Component ago(long millis) {
        long minutes = Math.max(0, millis) / 60_000;
        if (minutes < 1) return Component.translatable("ixvaria.members.just_now");
        if (minutes < 60) return Component.translatable("ixvaria.members.ago_minutes", minutes);
        if (minutes < 1440) return Component.translatable("ixvaria.members.ago_hours", minutes / 60);
        return Component.translatable("ixvaria.members.ago_days", minutes / 1440);
    }

    @Nullable
    private CountryDetails.Member selectedMember() {
        // The lookup uses the unfiltered member list, so a selection survives a search that hides
        // its row and clears itself once the member has left.
        if (view != View.ALL || selected == null) return null;
        return d.members().stream().filter(m -> m.id().equals(selected)).findFirst().orElse(null);
    }

    @Override
    public void renderFront(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (barTooltip != null) g.renderTooltip(Theme.font(), barTooltip, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks in the ALL view inside the list column select a row.
        if (view != View.ALL || button != 0) return false;
        if (mouseX < listX || mouseX >= listX + listW || mouseY < listTop) return false;
        // Row from the pointer height; 60 pixels below listTop is row 2, so the index is scroll +
        // 2. Clicks in the gap under a card still count as that row.
        int index = scroll + (int) ((mouseY - listTop) / ROW);
        if (index >= members.size() || index - scroll >= visible) return false;
        UUID clicked = members.get(index).id();
        // Clicking the selected row again clears the selection.
        selected = clicked.equals(selected) ? null : clicked;
        screen.refresh();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // Wheel input counts only when the list overflows and the pointer is left of the card and
        // within the list's height.
        if (view != View.ALL || members.size() <= visible) return false;
        if (mouseX >= cardX || mouseY < listTop || mouseY > listBottom) return false;
        // Each wheel event moves one row whatever its size; scrolling up has a positive delta and
        // so lowers scroll.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, members.size() - visible);
        screen.refresh();
        return true;
    }
}
