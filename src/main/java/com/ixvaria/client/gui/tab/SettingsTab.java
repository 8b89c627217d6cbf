/*
 * Builds the country menu's settings page: a scrollable left column for texts, claim colour, tags,
 * flags and role names, and a right pane that shows either the flag editor or the logs. `walk`
 * lays the column out twice. In `init`, with no graphics, it places widgets and records card
 * rectangles and content height; in `renderBack` it draws labels and the flag preview clipped to
 * the view. Text and role edits go into static drafts that `saveDrafts` sends only where they
 * differ, while colour, tag and flag clicks send at once. Scroll, pane choice and quit
 * confirmation are static too, so they outlive any one instance until `resetDrafts`.
 */
package com.ixvaria.client.gui.tab;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatCheckbox;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.FlatTextArea;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.client.gui.settings.FlagEditor;
import com.ixvaria.client.gui.settings.LogsView;
import com.ixvaria.country.CountryFlag;
import com.ixvaria.country.CountryTag;
import com.ixvaria.country.CountryText;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;
import com.ixvaria.network.RoleInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public class SettingsTab implements CountryTab {
    /**
     * Sixteen claim colours; `walk` divides the width by 16 to size one swatch button per entry
     * and ORs in full alpha when making each button.
     */
    private static final int[] SWATCHES = {0xE53935, 0xD81B60, 0x8E24AA, 0x5E35B1, 0x3949AB, 0x1E88E5, 0x039BE5, 
    0x00ACC1, 0x00897B, 0x43A047, 0x7CB342, 0xC0CA33, 0xFDD835, 0xFB8C00, 0x6D4C41, 0x757575};
    private static final int PADDING = 8;
    private static final int LABEL = 11;
    private static final int GAP = 7;
    /**
     * Pixels moved per wheel event, whatever the wheel delta's size.
     */
    private static final int SCROLL_STEP = 18;

    public enum Side {
        FLAG,
        LOGS
    }

    /**
     * These static fields are shared by every instance and kept between `init` calls; only
     * `resetDrafts` and the click handlers change them.
     */
    private static Side side = Side.FLAG;
    private static int scroll;
    /**
     * Arms the leave/disband button: the first click sets it, the second sends the action.
     */
    private static boolean confirmQuit;
    /**
     * Null means not loaded; `loadDrafts` fills it from the current details on the next `init`.
     */
    private static EnumMap<CountryText, String> textDrafts;
    /**
     * Draft role names keyed by role id.
     */
    private static Map<Integer, String> roleDrafts;

    private final FlagEditor flagEditor = new FlagEditor();
    private final LogsView logsView = new LogsView();
    /**
     * Card rectangles as {left, top, right, bottom} in screen coordinates, taken at the scroll
     * offset of the last layout pass.
     */
    private final List<int[]> cards = new ArrayList<>();

    private CountryScreen screen;
    private CountryDetails d;
    private boolean canSettings;
    private boolean canRoles;
    private int colX;
    private int colW;
    private int viewTop;
    private int viewBottom;
    private int rightX;
    private int rightW;
    private int top;
    private int height;
    /**
     * Left-column height measured from the first heading, independent of scroll.
     */
    private int contentHeight;

    /**
     * Clearing the drafts to null makes the next `init` reload them from fresh details instead of
     * keeping unsaved edits.
     */
    public static void resetDrafts() {
        textDrafts = null;
        roleDrafts = null;
        scroll = 0;
        side = Side.FLAG;
        confirmQuit = false;
        FlagEditor.resetDraft();
    }

    @Override
    public Component title() {
        return Component.translatable("ixvaria.menu.page.settings");
    }

    @Override
    public Component subtitle() {
        return Component.empty();
    }

    @Override
    public void init(CountryScreen screen, int x, int y, int width, int height) {
        this.screen = screen;
        d = ClientMenuState.details();
        // Permissions are read once per `init` and baked into each widget's enabled state.
        canSettings = d.can(Permission.SETTINGS);
        canRoles = d.can(Permission.MANAGE_ROLES);
        top = y;
        this.height = height;
        colX = x;
        // An 18 px gutter splits the width, and any odd pixel goes right: width 401 gives colW
        // 191, rightX x+209, rightW 192.
        colW = (width - 18) / 2;
        rightX = x + colW + 18;
        rightW = width - colW - 18;
        viewTop = y;
        // Reserves 26 px at the bottom: the 18 px button bar plus an 8 px gap.
        viewBottom = y + height - 26;
        loadDrafts();
        cards.clear();
        // The layout pass must run before the clamp because it computes `contentHeight`. With
        // content 500 and view 274, scroll is clamped to 0..226, which also fixes a stale offset
        // after content shrinks.
        walk(null, 0, 0);
        scroll = Mth.clamp(scroll, 0, Math.max(0, contentHeight - (viewBottom - viewTop)));

        addBottomBar();
        if (side == Side.FLAG) {
            // Starts 20 px down to leave room for the pane heading drawn in `renderBack`.
            flagEditor.init(screen, d, canSettings, rightX, y + 20, rightW, height - 20);
        } else {
            logsView.init(d.logs(), rightX, y + 20, rightW, height - 20);
        }
    }

    /**
     * Each map is filled only when null, so edits made before a rebuild survive it.
     */
    private void loadDrafts() {
        if (textDrafts == null) {
            textDrafts = new EnumMap<>(CountryText.class);
            for (CountryText field : CountryText.values()) {
                textDrafts.put(field, d.text(field));
            }
        }
        if (roleDrafts == null) {
            roleDrafts = new HashMap<>();
            for (RoleInfo role : d.roles()) {
                roleDrafts.put(role.id(), role.name());
            }
        }
    }

    private void addBottomBar() {
        int barY = top + height - 18;
        screen.add(new FlatButton(colX, barY, 110, 18,
                Component.translatable("ixvaria.settings.save"),
                FlatButton.Style.PRIMARY, this::saveDrafts).enabled(canSettings || canRoles));

        // Leaders get disband, everyone else gets leave; the same flag picks the action sent on
        // confirm.
        boolean leader = d.myRole().isLeader();
        Component label = Component.translatable(confirmQuit ? "ixvaria.menu.confirm"
                : leader ? "ixvaria.menu.disband" : "ixvaria.menu.leave");
        // Width is capped at 130 and shrinks with a narrow column, since it starts 116 px in.
        screen.add(new FlatButton(colX + 116, barY, Math.min(130, colW - 116), 18,
                label, FlatButton.Style.DANGER, () -> {
                    // The first click only arms and refreshes, so the label becomes the confirm
                    // text; the second click sends and disarms.
                    if (confirmQuit) {
                        confirmQuit = false;
                        ClientActions.send(leader ? MenuAction.DISBAND : MenuAction.LEAVE);
                    } else {
                        confirmQuit = true;
                        screen.refresh();
                    }
                }));
    }

    /**
     * Drafts are trimmed and compared with the details' current values, so only changed fields are
     * sent. The drafts themselves are left in place after sending.
     */
    private void saveDrafts() {
        if (canSettings) {
            for (CountryText field : CountryText.values()) {
                String value = textDrafts.get(field).trim();
                if (!value.equals(d.text(field))) {
                    ClientActions.send(MenuAction.SET_TEXT, value, null, field.ordinal());
                }
            }
        }
        if (canRoles) {
            for (RoleInfo role : d.roles()) {
                // Roles with no draft entry fall back to their current name, so they compare equal
                // and are not sent.
                String value = roleDrafts.getOrDefault(role.id(), role.name()).trim();
                if (!value.equals(role.name())) {
                    ClientActions.send(MenuAction.SET_ROLE_NAME, value, null, role.id());
                }
            }
        }
    }

    // Lays out the left column: with no graphics it places widgets and records cards, otherwise it draws.
    private void walk(@Nullable GuiGraphics g, int mouseX, int mouseY) {
        // Widget y positions are absolute: scrolling by s moves everything up by s, and `place`
        // then drops widgets outside the view.
        int inner = colX + PADDING;
        int iw = colW - PADDING * 2;
        int cy = viewTop - scroll;

        cy = heading(g, "ixvaria.settings.general", cy);
        // The card begins below the heading, so the heading sits outside the card's background.
        int cardTop = cy;
        cy += PADDING;

        cy = label(g, "ixvaria.settings.flag", inner, cy);
        if (g != null) {
            Theme.rect(g, inner, cy, inner + iw, cy + 30, Theme.CARD_HOVER);
            CountryInfo info = ClientNations.country(d.id());
            g.fill(inner + 5, cy + 4, inner + 49, cy + 26, Theme.SIDEBAR);
            // Country info may be unknown on the client, in which case null is passed as the flag.
            FlagTextures.draw(g, d.id(), info != null ? info.flag() : null, d.color(), inner + 6, cy + 5, 42, 21);
        } else {
            // Both buttons are right-aligned in the 30 px strip: edit flag ends 8 px from the
            // edge, and the banner button sits 4 px to its left.
            place(new FlatButton(inner + iw - 108, cy + 7, 100, 16,
                    Component.translatable("ixvaria.settings.edit_flag"), FlatButton.Style.PRIMARY, () -> {
                        side = Side.FLAG;
                        screen.refresh();
                    }));
            place(new FlatButton(inner + iw - 212, cy + 7, 100, 16,
                    Component.translatable("ixvaria.settings.make_banner"), FlatButton.Style.NEUTRAL,
                    () -> ClientActions.send(MenuAction.MAKE_BANNER)));
        }
        cy += 30 + GAP;

        cy = label(g, "ixvaria.settings.claim_color", inner, cy);
        // Leaves 45 px spare and divides the rest among 16 swatches, capped at 14: iw 175 gives
        // (175-45)/16 = 8 px.
        int swatch = Math.min(14, (iw - 45) / 16);
        for (int i = 0; i < SWATCHES.length; i++) {
            int color = SWATCHES[i];
            int sx = inner + i * (swatch + 3);
            // The highlight ring, 2 px wider than the swatch, is drawn only in the render pass and
            // only around the current claim colour.
            if (g != null && color == d.color()) {
                Theme.rect(g, sx - 2, cy - 2, sx + swatch + 2, cy + swatch + 2, Theme.LIGHT);
            }
            if (g == null) {
                place(new FlatButton(sx, cy, swatch, swatch, Component.empty(), 0xFF000000 | color, 0,
                        () -> ClientActions.send(MenuAction.SET_COLOR, color)).enabled(canSettings));
            }
        }
        cy += swatch + GAP;

        cy = textArea(g, CountryText.DESCRIPTION, "ixvaria.settings.placeholder.description", inner, cy, iw, 46);
        cy = textArea(g, CountryText.MOTD, "ixvaria.settings.placeholder.motd", inner, cy, iw, 32);
        cy = textInput(g, CountryText.ENTRY_MESSAGE, "ixvaria.settings.placeholder.entry_message", inner, cy, iw);
        cy = textInput(g, CountryText.DISCORD, "ixvaria.settings.placeholder.discord", inner, cy, Math.min(iw, 180));

        cy = label(g, "ixvaria.settings.tags", inner, cy);
        // Four chips per row with three 4 px gaps, which are the 12 px subtracted.
        int chipW = (iw - 12) / 4;
        CountryTag[] tags = CountryTag.values();
        for (int i = 0; i < tags.length; i++) {
            CountryTag tag = tags[i];
            boolean on = d.hasTag(tag);
            int chipX = inner + (i % 4) * (chipW + 4);
            int chipY = cy + (i / 4) * 18;
            if (g == null) {
                // Payload: ordinal in the upper bits, lowest bit set to enable the tag.
                place(new FlatButton(chipX, chipY, chipW, 14, Component.translatable(tag.key()),
                        on ? Theme.LIGHT : Theme.CARD_HOVER, on ? Theme.DARK_TEXT : Theme.MUTED,
                        () -> ClientActions.send(MenuAction.SET_TAG, ((long) tag.ordinal() << 1) | (on ? 0 : 1)))
                                .enabled(canSettings));
            }
        }
        // Rows are rounded up: 10 tags make 3 rows, so 3*18+4 = 58 px.
        cy += ((tags.length + 3) / 4) * 18 + 4;

        // "Invite required" shows checked when OPEN_JOIN is off, but the click still toggles
        // OPEN_JOIN itself.
        cy = checkbox(g, inner, cy, iw, "ixvaria.settings.option.invite_required", !d.flag(CountryFlag.OPEN_JOIN), 
        CountryFlag.OPEN_JOIN, true);
        cy = checkbox(g, inner, cy, iw, "ixvaria.settings.option.recruiting", d.flag(CountryFlag.RECRUITING), 
        CountryFlag.RECRUITING, false);
        cy = checkbox(g, inner, cy, iw, "ixvaria.settings.option.pvp", d.flag(CountryFlag.PVP), 
        CountryFlag.PVP, false);
        cy = checkbox(g, inner, cy, iw, "ixvaria.settings.option.explosions", d.flag(CountryFlag.EXPLOSIONS),
                CountryFlag.EXPLOSIONS, false);
        cy = checkbox(g, inner, cy, iw, "ixvaria.settings.option.fire_spread", d.flag(CountryFlag.FIRE_SPREAD),
                CountryFlag.FIRE_SPREAD, false);
        cy += 4;
        if (g == null) {
            // Cards are recorded only in the layout pass; `renderBack` draws them before the text.
            cards.add(new int[]{colX, cardTop, colX + colW, cy});
        }
        cy += 12;

        cy = heading(g, "ixvaria.settings.members", cy);
        cardTop = cy;
        cy += PADDING;
        cy = label(g, "ixvaria.settings.role_names", inner, cy);
        // Two role inputs per row with a 10 px gap between them.
        int half = (iw - 10) / 2;
        List<RoleInfo> roles = d.roles();
        for (int i = 0; i < roles.size(); i++) {
            RoleInfo role = roles.get(i);
            int fx = inner + (i % 2) * (half + 10);
            int fy = cy + (i / 2) * 20;
            if (g == null) {
                place(new FlatInput(fx, fy, half, 16, Component.literal(role.name()),
                        roleDrafts.getOrDefault(role.id(), role.name()), 16, value -> roleDrafts.put(role.id(), value))
                                .enabled(canRoles));
            }
        }
        // Rows are rounded up: 5 roles make 3 rows, so 3*20+2 = 62 px.
        cy += ((roles.size() + 1) / 2) * 20 + 2;
        if (g == null) {
            place(new FlatButton(inner, cy, half, 16,
                    Component.translatable("ixvaria.settings.change_permissions"),
                    FlatButton.Style.NEUTRAL, () -> screen.open(CountryScreen.Page.ROLES)));
            place(new FlatButton(inner + half + 10, cy, half, 16,
                    Component.translatable("ixvaria.settings.view_logs"), FlatButton.Style.NEUTRAL, () -> {
                        side = Side.LOGS;
                        screen.refresh();
                    }));
        }
        cy += 24;
        if (g == null) {
            cards.add(new int[]{colX, cardTop, colX + colW, cy});
        }
        // Adding scroll back makes this the unscrolled height, so the clamp and scrollbar do not
        // depend on the current offset.
        contentHeight = cy + scroll - viewTop;
    }

    private int heading(@Nullable GuiGraphics g, String key, int cy) {
        if (g != null) {
            Theme.scaled(g, Component.translatable(key), colX, cy, 1.2F, Theme.TEXT);
        }
        return cy + 15;
    }

    private int label(@Nullable GuiGraphics g, String key, int x, int cy) {
        if (g != null) {
            Theme.text(g, Component.translatable(key), x, cy, Theme.TEXT);
        }
        return cy + LABEL;
    }

    private int textArea(@Nullable GuiGraphics g, CountryText field, String placeholder,
            int x, int cy, int w, int h) {
        cy = label(g, field.key(), x, cy);
        if (g == null) {
            place(new FlatTextArea(x, cy, w, h, Component.translatable(placeholder),
                    textDrafts.get(field), field.maxLength(), value -> textDrafts.put(field, value))
                    .enabled(canSettings));
        }
        return cy + h + GAP;
    }

    private int textInput(@Nullable GuiGraphics g, CountryText field, String placeholder,
            int x, int cy, int w) {
        cy = label(g, field.key(), x, cy);
        if (g == null) {
            place(new FlatInput(x, cy, w, 16, Component.translatable(placeholder),
                    textDrafts.get(field), field.maxLength(), value -> textDrafts.put(field, value))
                    .enabled(canSettings));
        }
        return cy + 16 + GAP;
    }

    private int checkbox(@Nullable GuiGraphics g, int x, int cy, int w, String key, boolean checked,
            CountryFlag flag, boolean inverted) {
        // The payload asks for the opposite of the stored value as it was at layout time: ordinal
        // 2 stored off gives (2<<1)|1 = 5, and stored on gives 4.
        if (g == null) {
            boolean stored = d.flag(flag);
            place(new FlatCheckbox(x, cy, w, Component.translatable(key), checked,
                    () -> ClientActions.send(MenuAction.SET_FLAG,
                            ((long) flag.ordinal() << 1) | (stored ? 0 : 1))).enabled(canSettings));
        }
        return cy + 16;
    }

    private void place(AbstractWidget widget) {
        // Any widget not wholly inside the view is skipped, so half-visible fields cannot be
        // clicked until scrolled fully in.
        if (widget.getY() < viewTop || widget.getY() + widget.getHeight() > viewBottom) {
            return;
        }
        // Only these four widget types are added; any other widget is ignored.
        if (widget instanceof FlatButton button) {
            screen.add(button);
        } else if (widget instanceof FlatCheckbox box) {
            screen.add(box);
        } else if (widget instanceof FlatInput input) {
            screen.add(input);
        } else if (widget instanceof FlatTextArea area) {
            screen.add(area);
        }
    }

    @Override
    public void renderBack(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Clips cards and text to the visible window, so content scrolled above or below is
        // hidden.
        g.enableScissor(colX, viewTop, colX + colW, viewBottom);
        for (int[] card : cards) {
            Theme.card(g, card[0], card[1], card[2], card[3], Theme.CARD);
        }
        walk(g, mouseX, mouseY);
        g.disableScissor();
        int viewHeight = viewBottom - viewTop;
        if (contentHeight > viewHeight) {
            // Thumb height is proportional with a 16 px minimum: view 274 and content 548 give
            // 137.
            int barH = Math.max(16, viewHeight * viewHeight / contentHeight);
            // Thumb travel is scaled by scroll over max scroll: scroll 137 of 274 gives an offset
            // of (274-137)*137/274 = 68.
            int barY = viewTop + (viewHeight - barH) * scroll / Math.max(1, contentHeight - viewHeight);
            g.fill(colX + colW + 4, viewTop, colX + colW + 6, viewBottom, Theme.CARD);
            g.fill(colX + colW + 4, barY, colX + colW + 6, barY + barH, Theme.MUTED);
        }

        g.fill(rightX - 8, top, rightX - 7, top + height, Theme.CARD);
        Theme.scaled(g, Component.translatable(side == Side.FLAG ? "ixvaria.settings.flag_editing"
                : "ixvaria.settings.logs"), rightX, top, 1.3F, Theme.TEXT);
        if (side == Side.FLAG) {
            flagEditor.render(g, mouseX, mouseY);
        } else {
            logsView.render(g, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks reach the flag editor only while the flag pane is shown; otherwise this tab
        // consumes none.
        return side == Side.FLAG && flagEditor.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return side == Side.FLAG && flagEditor.mouseDragged(mouseX, mouseY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return side == Side.FLAG && flagEditor.mouseReleased();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // The hit area runs 8 px past the column so wheeling over the scrollbar, drawn at
        // colW+4..+6, also scrolls.
        if (mouseX >= colX && mouseX < colX + colW + 8 && mouseY >= viewTop && mouseY < viewBottom) {
            int max = Math.max(0, contentHeight - (viewBottom - viewTop));
            // Only the sign is used, so each event moves one step; a positive scrollY (wheel up)
            // lowers the offset.
            int next = Mth.clamp(scroll - (int) Math.signum(scrollY) * SCROLL_STEP, 0, max);
            if (next != scroll) {
                scroll = next;
                // Refreshes only when the offset actually changed, so wheeling at either end does
                // nothing.
                screen.refresh();
            }
            // Inside the column the event is consumed even at a bound, so the logs never receive
            // it.
            return true;
        }
        return side == Side.LOGS && logsView.mouseScrolled(mouseX, mouseY, scrollY);
    }
}
