/*
 * Draws the country chest container screen in the hub's flat style. renderBg paints the panel and
 * a header with chest icon, title and filled-slot count. It then lays card backgrounds behind the
 * chest grid and the player inventory and a recessed well under every slot. Vanilla labels are
 * suppressed and tooltips drawn after the normal render.
 */
package com.ixvaria.client.gui;

import com.ixvaria.menu.CountryChestMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The country chest: a flat panel with a header bar (chest icon, title and used-slot
 * count) above the chest grid and the player inventory, each slot drawn as a recessed well.
 */
public class CountryChestScreen extends AbstractContainerScreen<CountryChestMenu> {
    private static final int HEADER = 24;
    private static final ItemStack ICON = new ItemStack(Items.CHEST);

    public CountryChestScreen(CountryChestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 182;
        // Height reaches the hotbar row's top, plus its 18 px slot row and an 8 px margin.
        imageHeight = menu.hotbarTop() + 18 + 8;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        Theme.rect(g, x, y, x + imageWidth, y + imageHeight, Theme.PANEL);
        Theme.rect(g, x, y, x + imageWidth, y + HEADER, Theme.SIDEBAR);
        g.fill(x, y + HEADER - 2, x + imageWidth, y + HEADER, Theme.SIDEBAR);
        g.renderItem(ICON, x + 6, y + 4);
        Theme.text(g, title, x + 26, y + 8, Theme.TEXT);

        int used = 0;
        // Counts items only in slot indices 0 to chestSlots - 1; 5 items in 27 slots shows "5 /
        // 27".
        for (int i = 0; i < menu.chestSlots(); i++) {
            if (menu.getSlot(i).hasItem()) {
                used++;
            }
        }
        Component count = Component.literal(used + " / " + menu.chestSlots());
        Theme.text(g, count, x + imageWidth - 8 - font.width(count), y + 8, Theme.MUTED);

        int gridLeft = x + 10 - 4;
        int gridRight = x + imageWidth - 10 + 4;
        // Chest card spans y + 26 to y + 32 + rows * 18; three rows end at y + 86.
        Theme.rect(g, gridLeft, y + 30 - 4,
                gridRight, y + 30 + menu.rows() * 18 + 2, Theme.CARD);
        Theme.label(g, playerInventoryTitle, x + 10, y + menu.inventoryTop() - 12);
        Theme.rect(g, gridLeft, y + menu.inventoryTop() - 4,
                gridRight, y + menu.hotbarTop() + 18 + 2, Theme.CARD);
        for (Slot slot : menu.slots) {
            // Each well starts 1 px up and left of the slot: an 18 px border with a 16 px inset.
            int sx = x + slot.x - 1;
            int sy = y + slot.y - 1;
            g.fill(sx, sy, sx + 18, sy + 18, Theme.SIDEBAR);
            g.fill(sx + 1, sy + 1, sx + 17, sy + 17, Theme.INPUT);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render so tooltips sit on top of the slots.
        renderTooltip(g, mouseX, mouseY);
    }
}
