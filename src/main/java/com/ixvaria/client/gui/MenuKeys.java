package com.ixvaria.client.gui;

import com.ixvaria.client.IxvariaKeys;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Keyboard controls shared by every menu screen.
 */
public final class MenuKeys {
    private MenuKeys() {
    }

    /**
     * Handles the country menu and world map keys as toggles that close the
     * current menu instead of stacking the requested one on top; the inventory
     * key closes the menu.
     * Returns {@code true} when the key was consumed; the caller should then not
     * forward the event to vanilla or to the focused widgets.
     */
    public static boolean handle(Screen screen, HubRail.Tab current, int keyCode, int scanCode, boolean typing) {
        if (typing) {
            // a focused text field eats the letters it needs to type
            return false;
        }
        // Checked in this order, so if keys share a binding the country menu wins, then the map.
        if (IxvariaKeys.COUNTRY_MENU.matches(keyCode, scanCode)) {
            return toggle(screen, current, HubRail.Tab.COUNTRY);
        }
        if (IxvariaKeys.WORLD_MAP.matches(keyCode, scanCode)) {
            return toggle(screen, current, HubRail.Tab.MAP);
        }
        // The inventory key always closes the menu and is consumed.
        if (Minecraft.getInstance().options.keyInventory.matches(keyCode, scanCode)) {
            screen.onClose();
            return true;
        }
        return false;
    }

    /** Closes while on the target tab, switches otherwise. */
    private static boolean toggle(Screen screen, HubRail.Tab current, HubRail.Tab target) {
        if (current == target) {
            screen.onClose();
        } else {
            HubRail.open(target);
        }
        // Both branches consume the key, so it never also reaches vanilla.
        return true;
    }
}
