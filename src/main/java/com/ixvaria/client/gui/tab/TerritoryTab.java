/*
 * Shows a country's territory as a pannable, zoomable top-down map beside a scrolling list of its
 * plots, and turns mouse input into claim, unclaim, plot-wand and plot-editor actions. init lays
 * out the map and side panel from the given bounds and adds buttons only for the plot rows
 * currently visible. Both render passes and every mouse handler share that layout, plus the static
 * centre, scale and scroll, through the screen/block conversion helpers. A press inside the map
 * sets pressed, a left drag pans, and a release that has barely moved sends a claim or unclaim for
 * the chunk under the cursor.
 */
package com.ixvaria.client.gui.tab;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.ClientPlotSelection;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.PlotEditorScreen;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.client.map.MapRenderer;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;

/**
 * The plot manager: a pannable top-down view of the country, plus the full plot list.
 * <p>
 * Drag to pan, scroll to zoom; a left click claims the chunk under the cursor and a right
 * click unclaims it. The cursor readout shows the country and chunk under it.
 * <p>
 * Plots are coloured by state (free, rented, embassy) and the current selection shows with
 * its own colour. Plots can be deleted or opened in the editor from here.
 */
public class TerritoryTab implements CountryTab {
    /**
     * FOOTER is the strip under the map for the help text and recenter button, PANEL and GAP size
     * the side list, and ROW is one plot row's pitch; each card is drawn ROW - 4 tall, leaving a 4
     * pixel gap.
     */
    private static final int FOOTER = 22, PANEL = 210, GAP = 10, ROW = 40;
    /**
     * 210 - 14 - 30 = 166 pixels, and the edit button starts at PANEL - 40 = 170, so row hover and
     * row clicks never overlap the per-row buttons.
     */
    private static final int PLOT_AREA = PANEL - 14 - 30; // clear of the edit and delete buttons
    /**
     * ARGB colours; GRID is almost fully transparent so chunk lines stay faint over the terrain.
     */
    private static final int GRID = 0x22FFFFFF, FREE = 0xFF6FD08C, RENTED = 0xFFF2A54E, EMBASSY = 0xFF6EC6E8;
    private static final int SELECTION = 0xFFFFD54A;
    /**
     * Milliseconds per day, used to turn a rent expiry timestamp into whole days left.
     */
    private static final long DAY = 86_400_000L;

    // View state is static so it survives switching between tabs.
    private static double centerX = Double.NaN, centerZ;
    /**
     * Screen pixels per block; mouseScrolled keeps it between 0.5 and 8.
     */
    private static float scale = 3f;
    /**
     * Index of the first plot shown in the list; init clamps it to the range the current plot
     * count allows.
     */
    private static int scroll;

    private CountryScreen screen;
    private CountryDetails d;
    /**
     * Layout computed in init and read by every render and input method.
     */
    private int x, y, mapW, mapH, panelX, listTop, listBottom;

    /**
     * Mouse button held since a press that began inside the map, or -1; it gates panning, the
     * release action and the tooltip.
     */
    private int pressed = -1;
    /**
     * Total pixels moved during the current press, summed as |dx| + |dy|; under 3 still counts as
     * a click.
     */
    private double dragged;

    @Override public Component title() { return Component.translatable("ixvaria.menu.page.territory"); }
    @Override public Component subtitle() { return Component.translatable("ixvaria.menu.page.territory.desc"); }

    @Override
    public void init(CountryScreen screen, int x, int y, int w, int h) {
        this.screen = screen;
        this.d = ClientMenuState.details();
        this.x = x;
        this.y = y;
        // Example: w = 500, h = 300 gives mapW = 280, mapH = 278 and panelX = x + 290.
        this.mapW = w - PANEL - GAP;
        this.mapH = h - FOOTER;
        this.panelX = x + mapW + GAP;
        this.listTop = y + 54;
        this.listBottom = y + h;
        // The centre starts as NaN, so the view centres on the player only the first time; later
        // inits keep the earlier pan.
        if (Double.isNaN(centerX)) recenter();

        screen.add(new FlatButton(x + mapW - 70, y + mapH + 5, 70, 16,
                Component.translatable("ixvaria.menu.recenter"),
                FlatButton.Style.NEUTRAL, this::recenter));

        // A new plot needs a complete selection; both buttons need the plots permission.
        boolean canPlots = d.can(Permission.PLOTS);
        // Two buttons of (210 - 6) / 2 = 102 pixels plus a 6 pixel gap fill the panel width
        // exactly.
        int half = (PANEL - 6) / 2;
        screen.add(new FlatButton(panelX, y + 26, half, 18,
                Component.translatable("ixvaria.plot.get_wand"),
                FlatButton.Style.NEUTRAL, () -> ClientActions.send(MenuAction.PLOT_WAND))
                .tooltip(Component.translatable("ixvaria.plot.get_wand.tooltip"))
                .enabled(canPlots));

        screen.add(new FlatButton(panelX + half + 6, y + 26, half, 18,
                Component.translatable("ixvaria.plot.new"), FlatButton.Style.PRIMARY,
                () -> Minecraft.getInstance().setScreen(new PlotEditorScreen(screen, null)))
                .tooltip(Component.translatable(ClientPlotSelection.complete()
                        ? "ixvaria.plot.new.tooltip" : "ixvaria.plot.new.need_selection"))
                .enabled(canPlots && ClientPlotSelection.complete()));

        // Per-plot delete and edit buttons for the visible rows.
        List<CountryDetails.PlotInfo> plotList = d.extra().plots();
        // Example: h = 300 gives (300 - 54) / 40 = 6 rows per page.
        int perPage = Math.max(0, (listBottom - listTop) / ROW);
        // With 10 plots and 6 rows the largest scroll is 4, so the last page is always full and a
        // shrunken list can't leave scroll past its end.
        scroll = Mth.clamp(scroll, 0, Math.max(0, plotList.size() - perPage));
        // Buttons exist only for visible rows, which is why mouseScrolled calls screen.refresh
        // after changing scroll.
        for (int i = 0; i < Math.min(perPage, plotList.size() - scroll); i++) {
            CountryDetails.PlotInfo plot = plotList.get(scroll + i);
            int row = listTop + i * ROW;
            if (canPlots) {
                screen.add(new FlatButton(panelX + PANEL - 20, row + 4, 16, 14,
                        Component.literal("✖"), Theme.CARD_HOVER, Theme.DANGER,
                        () -> ClientActions.send(MenuAction.PLOT_WITHDRAW, plot.id())).icon("delete")
                        .tooltip(Component.translatable("ixvaria.plot.delete", plot.name())));
                screen.add(new FlatButton(panelX + PANEL - 40, row + 4, 16, 14,
                        Component.literal("✎"), Theme.CARD_HOVER, Theme.TEXT,
                        () -> Minecraft.getInstance().setScreen(new PlotEditorScreen(screen, plot)))
                        .tooltip(Component.translatable("ixvaria.plot.edit", plot.name())));
            }
        }
    }

    private void recenter() {
        Player p = Minecraft.getInstance().player;
        centerX = p.getX();
        centerZ = p.getZ();
    }

    private boolean inside(double mx, double my) {
        return mx >= x && mx < x + mapW && my >= y && my < y + mapH;
    }

    /**
     * Cursor offset from the map centre, divided by scale, added to the centre; example: scale 4,
     * 20 pixels right of centre, centerX 100 gives floor(105) = 105.
     */
    private int blockX(double mx) { return Mth.floor(centerX + (mx - (x + mapW / 2.0)) / scale); }
    private int blockZ(double my) { return Mth.floor(centerZ + (my - (y + mapH / 2.0)) / scale); }
    /**
     * Inverse of blockX and blockZ, returning an unrounded screen coordinate.
     */
    private double screenX(double bx) { return x + mapW / 2.0 + (bx - centerX) * scale; }
    private double screenY(double bz) { return y + mapH / 2.0 + (bz - centerZ) * scale; }

    @Override
    public void renderBack(GuiGraphics g, int mx, int my, float pt) {
        Theme.card(g, x - 1, y - 1, x + mapW + 1, y + mapH + 1, Theme.CARD);
        g.fill(x, y, x + mapW, y + mapH, Theme.INPUT);

        MapRenderer.draw(g, x, y, mapW, mapH, centerX, centerZ, scale);

        g.enableScissor(x, y, x + mapW, y + mapH);
        // Below scale 1 a chunk is narrower than 16 pixels, so the grid is left out.
        if (scale >= 1f) {
            // Chunk grid lines across the visible area.
            double left = centerX - mapW / 2.0 / scale, right = centerX + mapW / 2.0 / scale;
            // Starts at the chunk boundary at or left of the visible edge and stops past the right
            // edge; the scissor clips lines that fall outside the map.
            for (int cx = Mth.floor(left / 16); cx * 16 <= right; cx++) {
                int sx = (int) screenX(cx * 16);
                g.fill(sx, y, sx + 1, y + mapH, GRID);
            }
            double top = centerZ - mapH / 2.0 / scale, bottom = centerZ + mapH / 2.0 / scale;
            for (int cz = Mth.floor(top / 16); cz * 16 <= bottom; cz++) {
                int sy = (int) screenY(cz * 16);
                g.fill(x, sy, x + mapW, sy + 1, GRID);
            }
        }

        drawPlots(g);

        if (inside(mx, my)) {
            // Shifting by 4 floors to the chunk coordinate, negatives included: block -1 lands in
            // chunk -1.
            int cx = blockX(mx) >> 4, cz = blockZ(my) >> 4;
            g.fill((int) screenX(cx * 16), (int) screenY(cz * 16), (int) screenX(cx * 16 + 16),
                    (int) screenY(cz * 16 + 16), 0x40FFFFFF);
        }

        Player p = Minecraft.getInstance().player;
        // The yaw is interpolated with the partial tick so the arrow turns smoothly between ticks.
        MapRenderer.drawArrow(g, (float) screenX(p.getX()), (float) screenY(p.getZ()), p.getViewYRot(pt));
        g.disableScissor();

        Theme.text(g, Component.translatable("ixvaria.menu.territory.help"),
                x, y + mapH + 9, Theme.FAINT);
        Component count = Component.translatable("ixvaria.menu.territory.chunks", d.chunks());
        // Right-aligned so it ends 78 pixels short of the map edge, clear of the 70 pixel recenter
        // button.
        Theme.text(g, count, x + mapW - 78 - Theme.font().width(count), y + mapH + 9, Theme.MUTED);

        renderPanel(g, mx, my);
    }

    /** Footprints of the plots in this dimension and of the current selection. */
    private void drawPlots(GuiGraphics g) {
        // Plots store their dimension as this id string, so plots from other dimensions are
        // skipped.
        String dim = Minecraft.getInstance().level.dimension().location().toString();
        for (CountryDetails.PlotInfo plot : d.extra().plots()) {
            if (!plot.dimension().equals(dim)) continue;
            // An embassy colour wins over the rented or free state.
            footprint(g, plot.min(), plot.max(),
                    plot.embassy().isPresent() ? EMBASSY : plot.renter().isEmpty() ? FREE : RENTED);
        }
        if (dim.equals(ClientPlotSelection.dimension()) && ClientPlotSelection.complete()) {
            BlockPos a = ClientPlotSelection.first(), b = ClientPlotSelection.second();
            // The two selection corners can be in any order, so they are sorted into min and max
            // per axis; Y plays no part in the footprint.
            footprint(g, new BlockPos(Math.min(a.getX(), b.getX()), 0, Math.min(a.getZ(), b.getZ())),
                    new BlockPos(Math.max(a.getX(), b.getX()), 0, Math.max(a.getZ(), b.getZ())),
                    SELECTION);
        }
    }

    private void footprint(GuiGraphics g, BlockPos min, BlockPos max, int color) {
        int x0 = (int) screenX(min.getX()), y0 = (int) screenY(min.getZ());
        // max is an inclusive block, hence + 1; the 2 pixel floor keeps a one-block plot visible
        // at scale 0.5, where it would span only half a pixel.
        int x1 = Math.max(x0 + 2, (int) screenX(max.getX() + 1)), y1 = Math.max(y0 + 2, (int) screenY(max.getZ() + 1));
        g.fill(x0, y0, x1, y1, Theme.alpha(color, 0.22f));
        g.renderOutline(x0, y0, x1 - x0, y1 - y0, color);
    }

    private void renderPanel(GuiGraphics g, int mx, int my) {
        List<CountryDetails.PlotInfo> plots = d.extra().plots();
        Theme.section(g, Component.translatable("ixvaria.plot.panel", plots.size()), panelX, y + 4);

        Component selection = ClientPlotSelection.complete()
                ? Component.translatable("ixvaria.plot.selection", ClientPlotSelection.size())
                : Component.translatable("ixvaria.plot.selection_none");
        Theme.text(g, selection, panelX, y + 14, ClientPlotSelection.complete() ? SELECTION : Theme.FAINT);

        // With no plots, a wrapped message replaces the list and nothing else is drawn in the
        // panel.
        if (plots.isEmpty()) {
            List<FormattedCharSequence> lines = Theme.font().split(
                    Component.translatable("ixvaria.plot.empty"), PANEL - 8);
            for (int i = 0; i < lines.size(); i++) {
                g.drawString(Theme.font(), lines.get(i), panelX + 4, listTop + 6 + i * 10, Theme.FAINT, false);
            }
            return;
        }

        // Same page size as init, so these rows line up with the buttons added there.
        int perPage = Math.max(0, (listBottom - listTop) / ROW);
        for (int i = 0; i < Math.min(perPage, plots.size() - scroll); i++) {
            CountryDetails.PlotInfo plot = plots.get(scroll + i);
            int row = listTop + i * ROW;
            // Hover uses the same PLOT_AREA bounds as the row clicks in mouseClicked.
            boolean hover = mx >= panelX && mx < panelX + PLOT_AREA && my >= row && my < row + ROW - 4;
            Theme.card(g, panelX, row, panelX + PANEL, row + ROW - 4, hover ? Theme.CARD_HOVER : Theme.CARD);
            boolean rented = !plot.renter().isEmpty();
            g.fill(panelX, row + 4, panelX + 2, row + ROW - 8,
                    plot.embassy().isPresent() ? EMBASSY : rented ? RENTED : FREE);

            // Names are cut to 154 pixels so they stay clear of the edit and delete buttons.
            Theme.text(g, Component.literal(Theme.font().plainSubstrByWidth(plot.name(), PANEL - 56)),
                    panelX + 8, row + 5, Theme.TEXT);
            Theme.text(g, Component.translatable("ixvaria.plot.row_info",
                    plot.size(), plot.price(), ClientServerSettings.currencyName(), plot.days()),
                    panelX + 8, row + 16, Theme.MUTED);
            Component state = plot.embassy().isPresent()
                    ? Component.translatable("ixvaria.plot.row_embassy", plot.embassyName())
                    : rented ? Component.translatable("ixvaria.plot.row_rented",
                            plot.renter(), Math.max(0L, (plot.paidUntil() - System.currentTimeMillis()) / DAY))
                    : Component.translatable("ixvaria.plot.row_free");
            Theme.text(g, state, panelX + 8, row + 26,
                    plot.embassy().isPresent() ? EMBASSY : rented ? RENTED : FREE);
        }
    }

    @Override
    public void renderFront(GuiGraphics g, int mx, int my, float pt) {
        // No tooltip while a button is held, so dragging the map is not covered by it.
        if (!inside(mx, my) || pressed >= 0) return;
        int cx = blockX(mx) >> 4, cz = blockZ(my) >> 4;
        CountryInfo owner = ClientNations.countryAt(cx, cz);
        Component head = owner != null ? Component.literal(owner.name()).withColor(owner.color())
                : Component.translatable("ixvaria.hud.wilderness");
        List<Component> lines = new ArrayList<>(List.of(head,
                Component.translatable("ixvaria.map.chunk", cx, cz).withColor(0x888888)));
        String dim = Minecraft.getInstance().level.dimension().location().toString();
        for (CountryDetails.PlotInfo plot : d.extra().plots()) {
            // Plot bounds are inclusive on both ends, matching how footprint draws them.
            if (plot.dimension().equals(dim) && blockX(mx) >= plot.min().getX() && blockX(mx) <= plot.max().getX()
                    && blockZ(my) >= plot.min().getZ() && blockZ(my) <= plot.max().getZ()) {
                lines.add(Component.literal(plot.name()).withColor(plot.renter().isEmpty() ? FREE : RENTED));
            }
        }
        g.renderComponentTooltip(Theme.font(), lines, mx, my);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0 && mx >= panelX && mx < panelX + PLOT_AREA && my >= listTop) {
            // The row comes from the vertical offset and includes the 4 pixel gap: listTop + 85
            // gives row 2, index scroll + 2.
            int index = scroll + (int) ((my - listTop) / ROW);
            List<CountryDetails.PlotInfo> plots = d.extra().plots();
            if (index < plots.size()) {
                CountryDetails.PlotInfo plot = plots.get(index);
                // Centres on the plot's middle with the inclusive max: min 0 and max 15 give 8.0.
                centerX = (plot.min().getX() + plot.max().getX() + 1) / 2.0;
                centerZ = (plot.min().getZ() + plot.max().getZ() + 1) / 2.0;
                return true;
            }
        }
        // Only the left (0) and right (1) buttons start a press, and only inside the map.
        if (!inside(mx, my) || button > 1) return false;
        pressed = button;
        dragged = 0;
        return true;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // Only a left press pans; a right press is kept for the unclaim on release.
        if (pressed != 0 || button != 0) return false;
        // Pixels are turned into blocks and subtracted, so the map moves with the cursor.
        centerX -= dx / scale;
        centerZ -= dy / scale;
        dragged += Math.abs(dx) + Math.abs(dy);
        return true;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // A release only counts for the button that started the press; presses outside the map
        // left pressed at -1 and are ignored here.
        if (pressed != button) return false;
        pressed = -1;
        if (dragged < 3 && inside(mx, my)) {
            // The chunk under the release point is packed into ChunkPos's long form for the
            // action.
            long chunk = ChunkPos.asLong(blockX(mx) >> 4, blockZ(my) >> 4);
            ClientActions.send(button == 0 ? MenuAction.CLAIM : MenuAction.UNCLAIM, chunk);
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double amount) {
        // Anything at or right of panelX scrolls the list one row per notch; only the lower bound
        // is applied here, and init clamps the upper one the next time it runs.
        if (mx >= panelX) {
            scroll = Math.max(0, scroll - (int) Math.signum(amount));
            screen.refresh();
            return true;
        }
        if (!inside(mx, my)) return false;
        // 1.25 and 0.8 are reciprocals, so zooming in then out returns to the same scale unless a
        // clamp was hit.
        float next = Mth.clamp(scale * (amount > 0 ? 1.25f : 0.8f), 0.5f, 8f);
        // Keep the block under the cursor fixed while zooming.
        double wx = mx - (x + mapW / 2.0), wz = my - (y + mapH / 2.0);
        // The block under the cursor is centre + w / scale before and centre + w / next after, so
        // the centre shifts by the difference; example: w = 40, scale 4 to 5 moves it 10 - 8 = 2
        // blocks.
        centerX += wx / scale - wx / next;
        centerZ += wz / scale - wz / next;
        scale = next;
        return true;
    }
}
