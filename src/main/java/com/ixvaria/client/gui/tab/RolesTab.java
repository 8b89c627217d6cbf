package com.ixvaria.client.gui.tab;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.CountryRole;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.MenuAction;
import com.ixvaria.network.RoleInfo;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The roles matrix - one column per non-leader role, a toggle per permission. Columns share the panel width, the
 * Land / Management rows carry section labels, long lists scroll, and a READ-ONLY hint shows when the viewer cannot
 * manage roles. The viewer only edits roles ranked below their own.
 */
public class RolesTab implements CountryTab {
    private static final int ROW = 13, SECTION_GAP = 10, TOOLBAR = 24, HEADER = 30;
    /** Survives re-inits so the typed name is not lost when the page is rebuilt. */
    private static String newRoleDraft = "";
    private static final List<Permission> LAND = Arrays.stream(Permission.values())
        .filter(p -> !p.management()).toList();
    private static final List<Permission> MANAGEMENT = Arrays.stream(Permission.values())
        .filter(Permission::management).toList();

    /** View state survives re-inits so the scroll position doesn't jump back to the top. */
    private static int scroll;
    private static boolean draggingBar;

    private CountryScreen screen;
    private int h;
    private CountryDetails d;
    private List<RoleInfo> columns;
    private int x, y, w, column, gridX, gridTop;

    @Override public Component title() { return Component.translatable("ixvaria.menu.page.roles"); }
    @Override public Component subtitle() { return Component.translatable("ixvaria.menu.page.roles.desc"); }

    @Override
    public void init(CountryScreen screen, int x, int y, int width, int height) {
        this.d = ClientMenuState.details();
        this.x = x;
        this.y = y;
        this.w = width;
        this.h = height;
        this.screen = screen;
        columns = d.roles().stream().filter(r -> !r.isLeader()).toList();
        // The first 160 px stay free for the permission labels, and columns are at most 64 px
        // wide. max(1, …) keeps a country with only a leader role from dividing by zero. Width 400
        // with 3 columns gives 240 / 3 = 80, capped to 64.
        column = Math.min(64, (width - 160) / Math.max(1, columns.size()));
        // Right-aligns the columns, so leftover width goes to the label area.
        gridX = x + width - column * columns.size();
        gridTop = y + TOOLBAR + HEADER;
        // scroll is static and can outlive a smaller grid or a shorter list, so clamp it before
        // any row is placed.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));

        boolean leader = d.myRole().isLeader();
        if (leader) {
            // Only a leader gets the create-role toolbar.
            screen.add(new FlatInput(x, y, 130, 16, Component.translatable("ixvaria.roles.new_hint"), newRoleDraft, 16, v -> newRoleDraft = v));
            screen.add(new FlatButton(x + 136, y, 70, 16, Component.translatable("ixvaria.roles.create"), FlatButton.Style.PRIMARY, () -> {
                // The draft is cleared once sent and does not wait for a server reply.
                ClientActions.send(MenuAction.CREATE_ROLE, newRoleDraft);
                newRoleDraft = "";
            }));
        }

        List<RoleInfo> ladder = d.memberRoles();
        for (int j = 0; j < columns.size(); j++) {
            RoleInfo r = columns.get(j);
            int cx = gridX + j * column;
            int controlsY = y + TOOLBAR + HEADER - 16;
            if (leader && !r.isOutsider()) {
                // The outsider tier is not in the member ladder, so it gets no rank controls.
                int i = ladder.indexOf(r);
                // Move buttons are off at the ends of the member ladder.
                screen.add(small(cx + column / 2 - 17, controlsY, "move_up", "◀", "ixvaria.roles.move_up", i > 0, () -> ClientActions.send(MenuAction.MOVE_ROLE, "up", null, r.id())));
                screen.add(small(cx + column / 2 - 5, controlsY, "move", "▶", "ixvaria.roles.move_down", i < ladder.size() - 1, () -> ClientActions.send(MenuAction.MOVE_ROLE, "down", null, r.id())));
                boolean deletable = r.isCustom() || r.id() == CountryRole.OFFICER; // custom roles and the built-in role with id 1 can be deleted
                screen.add(small(cx + column / 2 + 7, controlsY, "delete", "✖", "ixvaria.roles.delete", deletable, () -> ClientActions.send(MenuAction.DELETE_ROLE, r.id())));
            }
            for (Permission p : Permission.values()) {
                // Keeps the cell empty where drawRows draws the em dash.
                if (r.isOutsider() && p.management()) continue; // management has no Outsider cell - see render
                int ry = rowY(p);
                if (!visible(ry)) continue; // outside the scroll window
                boolean v = r.has(p);
                // Packs the toggle into one long: (role id + 128) from bit 8 up, the permission
                // ordinal in bits 1-7, and in bit 0 the state to switch to (1 = grant). Role id 3,
                // ordinal 2, not held: (131 << 8) | (2 << 1) | 1 = 33541. Ordinals of 128 or more
                // would run into the role bits.
                long code = ((long) (r.id() + 128) << 8) | ((long) p.ordinal() << 1) | (v ? 0 : 1);
                screen.add(new FlatButton(cx + 6, ry, column - 12, 12,
                    Component.literal(v ? "✔" : "✖"),
                    v ? Theme.SUCCESS_BG : Theme.CARD, v ? Theme.SUCCESS : Theme.FAINT,
                    () -> ClientActions.send(MenuAction.SET_PERMISSION, code))
                    .enabled(canEdit(r)).icon(v ? "check" : "delete")); // ✔ / ✖ drawn as icons
            }
        }
    }

    /** A small icon button for a role column's controls. */
    private static FlatButton small(int sx, int sy, String icon, String glyph, String tipKey, boolean enabled, Runnable onClick) {
        return new FlatButton(sx, sy, 10, 10, Component.literal(glyph),
            Theme.CARD, Theme.MUTED, onClick).icon(icon).tooltip(Component.translatable(tipKey)).enabled(enabled);
    }

    private boolean canEdit(RoleInfo r) {
        // Needs both the MANAGE_ROLES permission and a rank above the edited role.
        return d.can(Permission.MANAGE_ROLES) && d.myRole().above(r);
    }

    /** Each row's y in the grid's "virtual" space, shifted by the live scroll offset. */
    private int rowY(Permission p) {
        int index = p.management() ? LAND.size() + MANAGEMENT.indexOf(p) : LAND.indexOf(p);
        // Management rows sit SECTION_GAP lower to leave room for their section label. With 5 land
        // rows, the first management row is at gridTop - scroll + 5 * 13 + 10.
        return gridTop - scroll + index * ROW + (p.management() ? SECTION_GAP : 0);
    }

    private boolean visible(int ry) {
        // A button is only added when its whole row fits between the grid top (1 px of slack) and
        // the panel bottom.
        return ry >= gridTop - 1 && ry + ROW <= y + h;
    }

    /** How far the grid can scroll; 0 when everything already fits (the bar hides). */
    private int maxScroll() {
        int content = (LAND.size() + MANAGEMENT.size()) * ROW + SECTION_GAP;
        // The viewport runs from gridTop to the panel bottom. Only content taller than that can
        // scroll.
        return Math.max(0, content - (y + h - gridTop));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // Only over the grid: the toolbar still belongs to the page above it.
        if (mouseY < gridTop || maxScroll() == 0) return false;
        // One wheel notch moves two rows whatever its magnitude. A positive scrollY (wheel up)
        // lowers the offset.
        scrollTo(scroll - (int) Math.signum(scrollY) * ROW * 2);
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || maxScroll() == 0) return false;
        // Only the 8 px strip just right of the panel starts a drag.
        if (mouseX < x + w || mouseX > x + w + 8 || mouseY < gridTop || mouseY > y + h) return false;
        draggingBar = true;
        dragTo(mouseY);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!draggingBar) return false;
        dragTo(mouseY);
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any release ends a drag. The event is consumed only if a drag was active.
        boolean was = draggingBar;
        draggingBar = false;
        return was;
    }

    private void dragTo(double mouseY) {
        int track = (y + h - gridTop);
        int thumb = thumbSize();
        // Keeps the thumb centred on the cursor. max(1, …) avoids dividing by zero when the thumb
        // fills the track.
        float frac = (float) ((mouseY - gridTop - thumb / 2.0) / Math.max(1, track - thumb));
        scrollTo(Math.round(Math.max(0, Math.min(1, frac)) * maxScroll()));
    }

    private void scrollTo(int target) {
        int next = Math.max(0, Math.min(maxScroll(), target));
        // Skipping unchanged offsets stops every drag event from rebuilding all widgets.
        if (next == scroll) return;
        scroll = next;
        screen.refresh(); // rebuild the widgets at the new offset
    }

    private int thumbSize() {
        int track = y + h - gridTop;
        // The thumb shows the visible share of the content, never below 16 px. Track 100 with
        // maxScroll 50 gives 10000 / 150 = 66.
        return Math.max(16, track * track / (track + maxScroll()));
    }

    @Override
    public void renderBack(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int headerY = y + TOOLBAR;
        // COLUMN HEADERS: a tiny color chip + the role name. Outsider reads muted.
        for (int j = 0; j < columns.size(); j++) {
            RoleInfo r = columns.get(j);
            String name = Theme.font().plainSubstrByWidth(r.name(), column - 4);
            int cx = gridX + j * column + column / 2;
            // The colour chip is a 3x3 square placed just left of the centred, truncated name.
            g.fill(cx - Theme.font().width(name) / 2 - 6, headerY + 3, cx - Theme.font().width(name) / 2 - 3, headerY + 6, r.color());
            Theme.centered(g, Component.literal(name), cx, headerY,
                r.isOutsider() ? Theme.MUTED : Theme.TEXT);
        }

        // GRID - clipped so scrolled-out rows can never bleed over the toolbar / footer.
        g.enableScissor(x, gridTop - 12, x + w, y + h);
        // Land / Management labels, then the rows with alternating bands.
        Theme.section(g, Component.translatable("ixvaria.menu.section.land"), x, rowY(LAND.getFirst()) - 11);
        Theme.section(g, Component.translatable("ixvaria.menu.section.management"), x, rowY(MANAGEMENT.getFirst()) - 10);
        drawRows(g, LAND);
        drawRows(g, MANAGEMENT);
        g.disableScissor();
        // The scrollbar - its own strip right of the panel.
        int max = maxScroll();
        if (max > 0) {
            int track = y + h - gridTop;
            int thumb = thumbSize();
            int thumbY = gridTop + Math.round((track - thumb) * (scroll / (float) max));
            g.fill(x + w + 3, gridTop, x + w + 6, y + h, Theme.CARD);
            g.fill(x + w + 3, thumbY, x + w + 6, thumbY + thumb,
                draggingBar ? Theme.lighten(Theme.accent()) : Theme.accent());
        }
    }

    private void drawRows(GuiGraphics g, List<Permission> group) {
        for (int i = 0; i < group.size(); i++) {
            Permission p = group.get(i);
            int ry = rowY(p);
            // Uses the same 12 px allowance above gridTop as the scissor, so bands and labels may
            // be partly drawn where buttons are left out.
            if (ry + ROW < gridTop - 12 || ry > y + h) continue;
            if (i % 2 == 0) Theme.rect(g, x, ry - 1, x + w, ry + ROW - 1, Theme.mix(Theme.PANEL, Theme.CARD, 0.5f));
            Theme.text(g, Component.translatable(p.key()), x + 6, ry + 2, Theme.TEXT);
            if (p.management()) {
                // Management permissions never apply to the Outsider column - draw an em dash instead of the toggle button.
                for (int j = 0; j < columns.size(); j++)
                    if (columns.get(j).isOutsider())
                        Theme.centered(g, Component.literal("—"), gridX + j * column + column / 2, ry + 2, Theme.FAINT);
            }
        }
    }

    @Override
    public void renderFront(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The hint depends only on MANAGE_ROLES, not on which columns outrank the viewer.
        if (!d.can(Permission.MANAGE_ROLES)) {
            Component ro = Component.translatable("ixvaria.menu.read_only");
            Theme.text(g, ro, x + w - Theme.font().width(ro), y + 4, Theme.FAINT);
        }
    }
}
