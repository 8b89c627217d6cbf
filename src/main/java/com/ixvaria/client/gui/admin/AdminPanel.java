package com.ixvaria.client.gui.admin;

import com.ixvaria.client.gui.AdminScreen;

import net.minecraft.client.gui.GuiGraphics;

/** A panel renders onto raw graphics and adds its widgets itself. */
public interface AdminPanel {

    /** Adds the panel's widgets and returns the height it needs at the given width. */
    int build(AdminScreen screen, int x, int y, int width);

    /** Draws the panel's labels, cards and status rows. */
    void render(GuiGraphics g, int mouseX, int mouseY);
}
