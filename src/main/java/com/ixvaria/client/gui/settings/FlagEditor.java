/*
 * Lets a player paint a flag as a grid of palette indices and send it to the server. init lays out
 * the grid, the palette swatches and the two action buttons, and loads a starting draft. render
 * draws that draft, a hover highlight and a frame around the chosen swatch, and the mouse handlers
 * edit the draft in place. The draft, its owning country id and the selected colour are static, so
 * edits survive the screen being rebuilt until resetDraft is called or another country is opened.
 * A stroke starts in mouseClicked, mouseDragged paints only while it lasts, and mouseReleased ends
 * it.
 */
package com.ixvaria.client.gui.settings;

import com.ixvaria.client.ClientNations;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.Flag;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** the flag canvas: a 27x13 pixel grid with the palette beside it */
public class FlagEditor {
    /** palette swatch size, spacing and columns */
    private static final int SWATCH = 11, GAP = 3, COLUMNS = 6;
    /** White, the default paint */
    private static final int WHITE = 12;

    /** kept across screen openings until reset or another country is shown */
    private static byte[] draft;
    /**
     * Country id the draft belongs to; init reloads the draft whenever the shown country differs.
     */
    private static UUID draftOwner;
    /**
     * Palette index used for painting; being static, the chosen colour carries over between
     * openings and countries.
     */
    private static int selected = WHITE;

    private CountryDetails d;
    private boolean canEdit;
    /**
     * True from a left click on the grid until release, so drags paint only during a stroke that
     * began on the grid.
     */
    private boolean painting;
    private int x, y, cell, paletteX;

    /**
     * Only clears the draft; the next init then reloads it from the saved flag or the country
     * colour.
     */
    public static void resetDraft() {
        draft = null;
    }

    /** maxW/maxH bound the whole editor; the palette sits to the right of the grid */
    public void init(CountryScreen screen, CountryDetails details, boolean canEdit, int x, int y, int maxW, int maxH) {
        this.d = details;
        this.canEdit = canEdit;
        int padding = 12, paletteWidth = COLUMNS * (SWATCH + GAP);
        // Cell size is the largest whole size that fits both the width left beside the palette and
        // the height, never under 4 pixels. Example with a 27 by 13 grid, maxW 400 and maxH 200:
        // palette 84, (400-84-12)/27 = 11 and (200-40)/13 = 12, so cell is 11.
        cell = Math.max(4, Math.min((maxW - paletteWidth - padding) / Flag.WIDTH,
                (maxH - 40) / Flag.HEIGHT));
        this.x = x;
        this.y = y + 6;
        this.paletteX = x + Flag.WIDTH * cell + padding;
        // An unsaved draft is kept only while the same country is shown.
        if (draft == null || !d.id().equals(draftOwner)) loadSaved();

        for (int i = 0; i < Flag.DISPLAY_ORDER.length; i++) {
            int index = Flag.DISPLAY_ORDER[i];
            // Swatches are placed in DISPLAY_ORDER, but a click stores the palette index, not the
            // slot; OR-ing 0xFF000000 makes the swatch colour fully opaque.
            screen.add(new FlatButton(swatchX(i), swatchY(i), SWATCH, SWATCH, Component.empty(),
                    0xFF000000 | Flag.PALETTE[index], 0, () -> selected = index).enabled(canEdit));
        }
        int buttonY = y + maxH - 18;
        // Sends the encoded draft and leaves it as it is, so further edits continue from it.
        screen.add(new FlatButton(x + maxW - 160, buttonY, 76, 18, Component.translatable("ixvaria.flag.valid"),
                FlatButton.Style.PRIMARY, () -> ClientActions.send(MenuAction.SET_BANNER, Flag.encode(draft))).enabled(canEdit));
        // Erase only changes the local draft; nothing reaches the server until the save button is
        // pressed.
        screen.add(new FlatButton(x + maxW - 78, buttonY, 78, 18, Component.translatable("ixvaria.flag.erase"),
                FlatButton.Style.NEUTRAL, () -> Arrays.fill(draft, (byte) WHITE)).enabled(canEdit));
    }

    /** start from the saved flag if there is one, else one filled with the country's colour */
    private void loadSaved() {
        var info = ClientNations.country(d.id());
        // A saved flag is cloned so painting never writes into the array ClientNations returned;
        // otherwise the draft is a solid fill of the palette colour nearest the country colour.
        draft = info != null && Flag.valid(info.flag()) ? info.flag().clone() : Flag.filled(Flag.nearest(d.color()));
        draftOwner = d.id();
    }

    /** position of a palette colour in the displayed layout */
    private static int slotOf(int paletteIndex) {
        for (int i = 0; i < Flag.DISPLAY_ORDER.length; i++)
            if (Flag.DISPLAY_ORDER[i] == paletteIndex) return i;
        // Falls back to slot 0 when the index is not in DISPLAY_ORDER, so the selection frame then
        // sits on the first swatch.
        return 0;
    }

    private int swatchX(int slot) {
        return paletteX + (slot % COLUMNS) * (SWATCH + GAP);
    }

    private int swatchY(int slot) {
        return y + (slot / COLUMNS) * (SWATCH + GAP);
    }

    /** -1 when the cursor is outside the grid */
    private int cellAt(double mx, double my) {
        // floor rather than an int cast, so a point just left of or above the grid (e.g. -0.5)
        // becomes -1 and is rejected instead of landing in column or row 0.
        int col = (int) Math.floor((mx - x) / cell), row = (int) Math.floor((my - y) / cell);
        if (col < 0 || row < 0 || col >= Flag.WIDTH || row >= Flag.HEIGHT) return -1;
        return row * Flag.WIDTH + col;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY) {
        int width = Flag.WIDTH * cell, height = Flag.HEIGHT * cell;
        g.fill(x - 1, y - 1, x + width + 1, y + height + 1, Theme.SIDEBAR);
        g.drawManaged(() -> {
            // Cell i sits at column i % WIDTH and row i / WIDTH; each stored byte is used as a
            // palette index, so draft values must lie within PALETTE.
            for (int i = 0; i < Flag.SIZE; i++)
                g.fill(x + (i % Flag.WIDTH) * cell, y + (i / Flag.WIDTH) * cell,
                        x + (i % Flag.WIDTH + 1) * cell, y + (i / Flag.WIDTH + 1) * cell,
                        0xFF000000 | Flag.PALETTE[draft[i]]);
        });

        int hovered = canEdit ? cellAt(mouseX, mouseY) : -1;
        if (hovered >= 0) {
            int cx = x + (hovered % Flag.WIDTH) * cell, cy = y + (hovered / Flag.WIDTH) * cell;
            g.fill(cx, cy, cx + cell, cy + cell, 0x55FFFFFF);
        }

        int slot = slotOf(selected);
        int sx = swatchX(slot), sy = swatchY(slot);
        Theme.rect(g, sx - 2, sy - 2, sx + SWATCH + 2, sy + SWATCH + 2, Theme.LIGHT);
        Theme.text(g, Component.translatable("ixvaria.flag.help"), x, y + height + 8, Theme.FAINT);
    }

    /** drags only ever begin on the grid, never on the palette */
    public boolean mouseClicked(double mx, double my, int button) {
        // This local cell is a grid index and hides the pixel-size field. Clicks outside the grid,
        // or any click without edit rights, return false so other widgets can take them.
        int cell = canEdit ? cellAt(mx, my) : -1;
        if (cell < 0) return false;
        // Right click picks the cell's colour as the new selection; left click paints the cell and
        // starts a drag stroke.
        if (button == 1) {
            selected = draft[cell];
        } else if (button == 0) {
            painting = true;
            draft[cell] = (byte) selected;
        }
        // Other buttons on the grid are consumed but do nothing.
        return true;
    }

    public boolean mouseDragged(double mx, double my) {
        if (!painting) return false;
        int cell = cellAt(mx, my);
        // Dragging off the grid keeps the stroke alive and consumes the event, painting nothing
        // until the cursor returns.
        if (cell >= 0) draft[cell] = (byte) selected;
        return true;
    }

    public boolean mouseReleased() {
        // Returns false when no stroke is active so the release can reach other handlers.
        if (!painting) return false;
        painting = false;
        return true;
    }
}
