/*
 * Draws the treasury container as flat themed panels rather than a texture. The constructor sizes
 * the panel from the same layout constants that renderBg uses, so the header, the slot grid and
 * the inventory card line up. Each frame, renderBg sums the coin slots for the header count, and
 * render adds the hovered-item tooltip after the base class has drawn everything else.
 */
package com.ixvaria.client.gui;

import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.menu.TreasuryMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Container screen for a country's treasury.
 */
public class TreasuryScreen extends AbstractContainerScreen<TreasuryMenu> {
    private static final int HEADER = 24;
    private static final int ROWS = 6;
    private static final ItemStack ICON = new ItemStack(Items.GOLD_BLOCK);

    public TreasuryScreen(TreasuryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 182;
        // The height works out to 246: inventoryTop() gives 160, then three 24-pixel steps, 6 and
        // 8 are added.
        imageHeight = inventoryTop() + 3 * 24 + 6 + 8;
    }

    private static int inventoryTop() {
        // Marks the top of the player inventory area: a 24-pixel header, a 6-pixel gap, six
        // 18-pixel rows and 22 pixels for the label, which makes 160.
        return HEADER + 6 + ROWS * 18 + 22;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        Theme.rect(g, x, y, x + imageWidth, y + imageHeight, Theme.PANEL);
        Theme.rect(g, x, y, x + imageWidth, y + HEADER, Theme.SIDEBAR);

        g.renderItem(ICON, x + 6, y + 4);
        // The total is summed as a long over the first coinSlots() slots and is recomputed on
        // every frame.
        long coins = 0;
        for (int i = 0; i < menu.coinSlots(); i++) {
            coins += menu.getSlot(i).getItem().getCount();
        }
        Component count = Component.translatable("ixvaria.treasury.coins",
                coins, ClientServerSettings.currencyName());
        // The count sits right-aligned 8 pixels from the edge. The title is then cut to fit the
        // space from x+26 up to 6 pixels before the count.
        int countX = x + imageWidth - 8 - font.width(count);
        Theme.text(g, count, countX, y + 8, Theme.MUTED);
        Theme.text(g, Component.literal(font.plainSubstrByWidth(title.getString(),
                countX - x - 32)), x + 26, y + 8, Theme.TEXT);

        int gridLeft = x + 10 - 4;
        int gridRight = x + imageWidth - 10 + 4;
        Theme.rect(g, gridLeft, y + HEADER + 6 - 4,
                gridRight, y + HEADER + 6 + ROWS * 18 + 2, Theme.CARD);

        Theme.label(g, playerInventoryTitle, x + 10, y + inventoryTop() - 12);
        Theme.rect(g, gridLeft, y + inventoryTop() - 4,
                gridRight, y + inventoryTop() + 4 * 18 + 8, Theme.CARD);

        for (Slot slot : menu.slots) {
            // A slot's coordinates mark its 16-pixel item, so the 18-pixel frame starts one pixel
            // up and left, which leaves a one-pixel border.
            int sx = x + slot.x - 1;
            int sy = y + slot.y - 1;
            g.fill(sx, sy, sx + 18, sy + 18, Theme.SIDEBAR);
            g.fill(sx + 1, sy + 1, sx + 17, sy + 17, Theme.INPUT);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Drawn by renderBg against the flat background.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // This is drawn after super.render so that the tooltip sits above the slots and items.
        renderTooltip(g, mouseX, mouseY);
    }
}
