/*
 * Shows a modal form over a parent screen that either offers a new plot from the client's marked
 * box or edits an existing plot. The inputs write into the String fields through their callbacks,
 * so when the embassy button calls rebuildWidgets, the new widgets start from the text already
 * typed. submit packs everything into one menu action: name, description and ally id joined by
 * newlines as the text, with price and days packed into one long. renderBackground draws the
 * parent, then lifts the dim layer and the card to z 600, and render draws the widgets at z 610 so
 * they sit on top.
 */
package com.ixvaria.client.gui;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientPlotSelection;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.MenuAction;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Centered form for offering or editing a plot: name, description, price, days and an optional embassy. */
public class PlotEditorScreen extends Screen {
    private static final int W = 300;
    private static final int H = 244;

    private final Screen parent;
    /** The plot being edited, or null to create a new offer from the marked box. */
    @Nullable
    private final CountryDetails.PlotInfo editing;
    private String name;
    private String description;
    private String price;
    private String days;
    /** Index into the allied countries, -1 = no embassy. */
    private int embassy;
    private int left;
    private int top;

    public PlotEditorScreen(Screen parent, @Nullable CountryDetails.PlotInfo editing) {
        super(Component.translatable(
                editing == null ? "ixvaria.plot.editor.new" : "ixvaria.plot.editor.edit"));
        this.parent = parent;
        this.editing = editing;
        this.name = editing == null ? "" : editing.name();
        this.description = editing == null ? "" : editing.description();
        this.price = editing == null ? "0" : String.valueOf(editing.price());
        this.days = editing == null ? "7" : String.valueOf(editing.days());
        // The stored embassy country is matched against the current allies; if it is no longer an
        // ally, indexOf returns -1 and the form shows no embassy.
        this.embassy = editing == null || editing.embassy().isEmpty() ? -1
                : allies().stream().map(CountryDetails.RelationInfo::country).toList()
                        .indexOf(editing.embassy().get());
    }

    /**
     * Keeps only relations marked "ALLY", in the order of the loaded details, and returns an empty
     * list when no details are loaded; init and submit both bounds-check the stored index against
     * this list.
     */
    private static List<CountryDetails.RelationInfo> allies() {
        CountryDetails details = ClientMenuState.details();
        if (details == null) {
            return List.of();
        }
        return details.extra().relations().stream()
                .filter(r -> r.relation().equals("ALLY")).toList();
    }

    @Override
    protected void init() {
        left = (width - W) / 2;
        top = (height - H) / 2;
        int x = left + 14;
        int fieldWidth = W - 28;
        addRenderableWidget(new FlatInput(x, top + 48, fieldWidth, 16,
                Component.translatable("ixvaria.plot.editor.name_hint"), name, 32, v -> name = v));
        addRenderableWidget(new FlatTextArea(x, top + 82, fieldWidth, 40,
                Component.translatable("ixvaria.plot.editor.description_hint"), description, 120,
                v -> description = v));
        // Two columns with a 10 px gap: (272 - 10) / 2 gives 131 px each.
        int fieldHalf = (fieldWidth - 10) / 2;
        addRenderableWidget(new FlatInput(x, top + 142, fieldHalf, 16, Component.literal("0"),
                price, 7, v -> price = v.replaceAll("[^0-9]", "")));
        addRenderableWidget(new FlatInput(x + fieldHalf + 10, top + 142, fieldHalf, 16,
                Component.literal("7"), days, 3, v -> days = v.replaceAll("[^0-9]", "")));
        // Embassy cycles through "none" plus the current allies.
        List<CountryDetails.RelationInfo> allies = allies();
        Component embassyLabel = embassy < 0 || embassy >= allies.size()
                ? Component.translatable("ixvaria.plot.editor.embassy_none")
                : Component.translatable("ixvaria.plot.editor.embassy_of", allies.get(embassy).name());
        addRenderableWidget(new FlatButton(x, top + 176, fieldWidth, 16, embassyLabel,
                embassy >= 0 ? FlatButton.Style.PRIMARY : FlatButton.Style.NEUTRAL, () -> {
                    // Cycles through none and the allies: with two allies the index goes -1, 0, 1
                    // and back to -1.
                    embassy = embassy + 1 >= allies.size() ? -1 : embassy + 1;
                    rebuildWidgets();
                }).enabled(!allies.isEmpty())
                .tooltip(Component.translatable(allies.isEmpty()
                        ? "ixvaria.plot.editor.embassy_no_ally"
                        : "ixvaria.plot.editor.embassy.tooltip")));

        int buttonY = top + H - 28;
        addRenderableWidget(new FlatButton(left + W - 14 - 90, buttonY, 90, 18,
                Component.translatable(editing == null ? "ixvaria.plot.editor.create"
                        : "ixvaria.plot.editor.save"),
                FlatButton.Style.PRIMARY, this::submit));
        addRenderableWidget(new FlatButton(left + W - 14 - 90 * 2 - 6, buttonY, 90, 18,
                Component.translatable("gui.cancel"),
                FlatButton.Style.NEUTRAL, this::onClose));
    }

    private void submit() {
        // An empty price counts as 0 and empty days as 1.
        long priceValue = price.isEmpty() ? 0 : Long.parseLong(price);
        int daysValue = days.isEmpty() ? 1 : Integer.parseInt(days);
        // Price goes in the high bits and days in the low 16 bits, capped at 0xFFFF; for example,
        // price 250 with 7 days packs to 250 * 65536 + 7 = 16384007.
        long packed = (priceValue << 16) | Math.min(0xFFFF, daysValue);
        List<CountryDetails.RelationInfo> allies = allies();
        String ally = embassy < 0 || embassy >= allies.size() ? ""
                : allies.get(embassy).country().toString();
        // Name, description and embassy travel as one text, one per line.
        String text = name.trim() + "\n" + description.replace('\n', ' ').trim() + "\n" + ally;
        if (editing == null) {
            ClientActions.send(MenuAction.PLOT_OFFER, text, null, packed);
        } else {
            // An edit adds the plot id as an extra first line, ahead of the three text lines.
            ClientActions.send(MenuAction.PLOT_EDIT, editing.id() + "\n" + text, null, packed);
        }
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The parent gets mouse (-1, -1), so none of its widgets show a hover state beneath the
        // form.
        parent.render(g, -1, -1, partialTick);
        // Lift the dim and the card above the parent screen.
        g.pose().pushPose();
        g.pose().translate(0, 0, 600);
        g.fill(0, 0, width, height, 0xA0000000);
        Theme.card(g, left, top, left + W, top + H, Theme.PANEL);
        g.fill(left, top, left + W, top + 2, Theme.accent());
        Theme.scaled(g, title, left + 14, top + 12, 1.3f, Theme.TEXT);
        // The box size comes from the plot being edited, otherwise from a complete client
        // selection; if neither exists, a warning is shown in the DANGER colour.
        Component where = editing != null ? Component.translatable("ixvaria.plot.editor.box", editing.size())
                : ClientPlotSelection.complete()
                        ? Component.translatable("ixvaria.plot.editor.box", ClientPlotSelection.size())
                        : Component.translatable("ixvaria.plot.editor.no_selection");
        Theme.text(g, where, left + 14, top + 26,
                ClientPlotSelection.complete() || editing != null ? Theme.MUTED : Theme.DANGER);
        Theme.label(g, Component.translatable("ixvaria.plot.editor.name"), left + 14, top + 38);
        Theme.label(g, Component.translatable("ixvaria.plot.editor.description"), left + 14, top + 72);
        int half = (W - 28 - 10) / 2;
        Theme.label(g, Component.translatable("ixvaria.plot.editor.price",
                ClientServerSettings.currencyName()), left + 14, top + 132);
        Theme.label(g, Component.translatable("ixvaria.plot.editor.days",
                ClientServerSettings.getInt(ServerSetting.PLOT_DAYS)),
                left + 14 + half + 10, top + 132);
        Theme.label(g, Component.translatable("ixvaria.plot.editor.embassy"), left + 14, top + 166);
        Theme.text(g, Component.translatable(embassy < 0
                ? "ixvaria.plot.editor.hint" : "ixvaria.plot.editor.embassy_hint"),
                left + 14, top + 198, Theme.FAINT);
        g.pose().popPose();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // render is overridden so the widgets can be drawn at z 610, above the card drawn at z
        // 600.
        renderBackground(g, mouseX, mouseY, partialTick);
        // Push the widgets above the card.
        g.pose().pushPose();
        g.pose().translate(0, 0, 610);
        for (Renderable renderable : renderables) {
            renderable.render(g, mouseX, mouseY, partialTick);
        }
        g.pose().popPose();
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            // Closing returns to the parent screen instead of leaving the GUI.
            minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
