package com.ixvaria.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * One page of the {@link CountryScreen}: it adds its widgets in init and paints
 * the stage; the shell forwards the mouse events the widgets did not take.
 */
public interface CountryTab {

    Component title();

    Component subtitle();

    /** Adds the tab's widgets inside the given area. */
    void init(CountryScreen screen, int x, int y, int width, int height);

    /** Draws beneath the widgets. */
    void renderBack(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** A tab with its own header gets the whole area below the tab row. */
    default boolean customHeader() {
        return false;
    }

    /** Draws over the widgets. */
    default void renderFront(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        return false;
    }

    /** True when data the tab shows changed outside the menu state, so the screen rebuilds. */
    default boolean stale() {
        return false;
    }

    /** The least height the tab needs. */
    default int minHeight() {
        return 0;
    }
}
