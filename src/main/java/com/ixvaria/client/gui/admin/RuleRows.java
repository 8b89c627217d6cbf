/*
 * Builds one settings card of equal-height rows for a given list of server settings, choosing each
 * row's control by the setting's type: an on/off button, a minus/number/plus stepper clamped to
 * the setting's range, or a free text field. Each control reads and writes the shared drafts
 * store, not the live setting, and a reset arrow appears whenever a draft differs from the
 * default. build records each row's setting ordinal and top, and render uses them to draw the
 * card, dividers, dirty markers, names and shortened descriptions.
 */
package com.ixvaria.client.gui.admin;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.client.gui.AdminScreen;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.FlatInput;
import com.ixvaria.client.gui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Flat rows of typed controls — a toggle, a clamped stepper, or a free field. */
public class RuleRows implements AdminPanel {

    public static final int ROW = 38;
    private static final int STEP_W = 16;
    private static final int NUMBER_W = 54;

    private final List<ServerSetting> settings;
    /**
     * Filled by build and read by render; the ordinal indexes ServerSetting.values() to get the
     * setting back.
     */
    private final List<int[]> rows = new ArrayList<>(); // {setting ordinal, top}
    private int x, width;

    public RuleRows(List<ServerSetting> settings) {
        this.settings = settings;
    }

    @Override
    public int build(AdminScreen s, int left, int top, int width) {
        this.x = left;
        this.width = width;
        rows.clear();
        int y = top;
        for (ServerSetting setting : settings) {
            rows.add(new int[]{setting.ordinal(), y});
            control(s, setting, y);
            y += ROW;
        }
        return y - top;
    }

    private void control(AdminScreen s, ServerSetting setting, int ry) {
        int right = x + width - 12;
        // Controls sit 11 px below the row's top, roughly centred in the 38 px row.
        int cy = ry + 11;
        int controlLeft;
        if (AdminSection.isToggle(setting)) {
            // Only the trimmed draft "1" counts as on; a click writes the opposite value, so
            // anything else becomes "1".
            boolean on = "1".equals(AdminDrafts.get(setting).trim());
            int tw = 52;
            controlLeft = right - tw;
            s.add(new FlatButton(controlLeft, cy, tw, 16, Component.translatable(on ? "ixvaria.admin.on" : "ixvaria.admin.off"),
                    on ? FlatButton.Style.PRIMARY : FlatButton.Style.NEUTRAL,
                    () -> {
                        AdminDrafts.set(setting, on ? "0" : "1");
                        s.refresh();
                    }));
        } else if (setting.kind() == ServerSetting.Kind.INT) {
            Component unit = AdminSection.unit(setting, s.currency());
            // The unit suffix takes at most 70 px plus 6 px of spacing, or no space when the
            // setting has no unit.
            int unitW = unit == null ? 0 : Math.min(70, Theme.font().width(unit)) + 6;

            // Stepper cluster, right-aligned, leaving room for the unit suffix.
            int plusX = right - unitW - STEP_W;
            int fieldX = plusX - 2 - NUMBER_W;
            // With no unit, plus starts at right - 16, the field at right - 72 and minus at right
            // - 90; controlLeft then anchors the reset arrow.
            controlLeft = fieldX - 2 - STEP_W;

            s.add(new FlatButton(controlLeft, cy, STEP_W, 16, Component.literal("−"), FlatButton.Style.NEUTRAL,
                    () -> step(s, setting, -1)));
            s.add(new FlatInput(fieldX, cy, NUMBER_W, 16, Component.literal(setting.defaultValue()),
                    AdminDrafts.get(setting), 9,
                    v -> AdminDrafts.set(setting, v.replaceAll("[^0-9]", ""))));
            s.add(new FlatButton(plusX, cy, STEP_W, 16, Component.literal("+"), FlatButton.Style.NEUTRAL,
                    () -> step(s, setting, 1)));
        } else {
            // A free field takes half the row, capped at 260 px, right-aligned.
            int fieldW = Math.min(260, width / 2);
            controlLeft = right - fieldW;
            s.add(new FlatInput(controlLeft, cy, fieldW, 16, Component.translatable("ixvaria.admin.empty"),
                    AdminDrafts.get(setting), 256, v -> AdminDrafts.set(setting, v)));
        }

        // Reset-to-default, shown only when the draft differs from the default.
        if (!AdminDrafts.get(setting).trim().equals(setting.defaultValue())) {
            int reset = controlLeft - 20;
            s.add(new FlatButton(reset, cy + 1, 14, 14, Component.literal("↺"), 0, Theme.MUTED,
                    () -> {
                        AdminDrafts.set(setting, setting.defaultValue());
                        s.refresh();
                    }).icon("reset")
                    .tooltip(Component.translatable("ixvaria.admin.default", shown(setting.defaultValue()))));
        }
    }

    /**
     * An unparseable draft falls back to the default before stepping. Values of magnitude 100 or
     * more move by 10: 99 + 1 gives 100, then 110; the result is clamped to min and max.
     */
    private static void step(AdminScreen s, ServerSetting setting, int direction) {
        int value;
        try {
            value = Integer.parseInt(AdminDrafts.get(setting).trim());
        } catch (NumberFormatException e) {
            value = Integer.parseInt(setting.defaultValue());
        }
        int step = Math.abs(value) >= 100 ? 10 : 1;
        int next = Math.max(setting.min(), Math.min(setting.max(), value + direction * step));
        AdminDrafts.set(setting, String.valueOf(next));
        s.refresh();
    }

    /**
     * An empty default appears in the reset tooltip as a dash, not as blank text.
     */
    private static String shown(String value) {
        return value.isEmpty() ? "—" : value;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        // With no rows there is no card to draw.
        if (rows.isEmpty()) {
            return;
        }
        int top = rows.getFirst()[1];
        // The card spans from the first row's top to the bottom of the last 38 px row.
        int bottom = rows.getLast()[1] + ROW;
        Theme.card(g, x, top, x + width, bottom, Theme.CARD);

        for (int i = 0; i < rows.size(); i++) {
            ServerSetting setting = ServerSetting.values()[rows.get(i)[0]];
            int ry = rows.get(i)[1];
            if (i > 0) {
                g.fill(x + 10, ry, x + width - 10, ry + 1, Theme.mix(Theme.CARD, Theme.LINE, 0.5F));
            }
            if (AdminDrafts.dirty(setting)) {
                g.fill(x, ry + 6, x + 2, ry + ROW - 6, Theme.accent());
            }
            Theme.text(g, Component.translatable(setting.key()), x + 12, ry + 9, Theme.TEXT);

            // The description gets the left half of the row.
            int descRight = width / 2;
            // For width 400 the description gets max(60, 200 - 24) = 176 px and is cut to fit.
            int descW = Math.max(60, descRight - 24);
            String desc = Theme.font().plainSubstrByWidth(
                    Component.translatable(setting.descriptionKey()).getString(), descW);
            Theme.text(g, Component.literal(desc), x + 12, ry + 21, Theme.FAINT);
        }
    }
}
