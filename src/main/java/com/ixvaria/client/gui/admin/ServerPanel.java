/*
 * Draws a status card with three lines about the server, then places one settings row for the
 * webhook setting 10 px below it. build only records the position and passes the remaining space
 * to the shared rows, and render draws the status card before the rows.
 */
package com.ixvaria.client.gui.admin;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.gui.AdminScreen;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.network.AdminInfo;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Server status plus the Discord webhook setting.
 */
public class ServerPanel implements AdminPanel {

    private static final int INFO_H = 66;

    private final RuleRows rows = new RuleRows(List.of(ServerSetting.DISCORD_WEBHOOK));
    private int x, y, width;

    @Override
    public int build(AdminScreen s, int left, int top, int width) {
        this.x = left;
        this.y = top;
        this.width = width;
        // Total height: the 66 px status card, a 10 px gap and the settings rows' own height.
        return INFO_H + 10 + rows.build(s, left, top + INFO_H + 10, width);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        AdminInfo info = ClientServerSettings.info();

        Theme.card(g, x, y, x + width, y + INFO_H, Theme.CARD);
        Theme.section(g, Component.translatable("ixvaria.admin.server.status"), x + 12, y + 9);

        // The permissions line counts as good only when the reported handler name contains the
        // checked substring.
        boolean luckPerms = info.permissionHandler().contains("luckperms");
        line(g, y + 24, "ixvaria.admin.server.permissions",
                Component.translatable(luckPerms ? "ixvaria.admin.server.luckperms"
                        : "ixvaria.admin.server.default_perms"), luckPerms);
        line(g, y + 36, "ixvaria.admin.server.logo",
                Component.translatable(info.logo() ? "ixvaria.admin.server.logo_set"
                        : "ixvaria.admin.server.logo_none"), info.logo());
        line(g, y + 48, "ixvaria.admin.server.file",
                Component.literal("config/ixvaria-server.json"), true);

        rows.render(g, mouseX, mouseY);
    }

    private void line(GuiGraphics g, int ly, String labelKey, Component value, boolean good) {
        int dot = good ? Theme.SUCCESS : Theme.FAINT;
        g.fill(x + 12, ly + 2, x + 12 + 4, ly + 6, dot);
        Component label = Component.translatable(labelKey);
        Theme.text(g, label, x + 22, ly, Theme.MUTED);
        // The value column starts 8 px past the label, but at least 90 px from the label's left
        // edge, so short labels still line up.
        int col = x + 22 + Math.max(90, Theme.font().width(label) + 8);
        Theme.text(g, value, col, ly, Theme.TEXT);
    }
}
