package com.ixvaria.client.gui;

import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.WorldMapScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Left-edge navigation rail with Map, Country and Ranking at the top and Settings and the
 * admin-only Admin tab at the bottom. Clicking an entry swaps straight to that screen.
 */
public final class HubRail {
    /**
     * Full rail width: a 4 px gap, a 26 px button and another 4 px gap (4 + 26 + 4 = 34). Screens
     * offset their content by this.
     */
    public static final int WIDTH = 34;
    private static final int BUTTON = 26;
    private static final int GAP = 4;
    /** Top offset of the logo mark when a server logo is configured. */
    private static final int LOGO_TOP = 5;
    private static final int LOGO = 24;

    /** Rail tabs; the rail walks them in declaration order. */
    public enum Tab {
        MAP("map", "\u2295"),
        COUNTRY("country", "\u2691"),
        RANKING("ranking", "\u2655"),
        SETTINGS("settings", "\u2699"),
        ADMIN("admin", "\u2692");

        private final String icon;
        private final String glyph;

        Tab(String icon, String glyph) {
            this.icon = icon;
            this.glyph = glyph;
        }

        Component label() {
            return Component.translatable("ixvaria.hub." + name().toLowerCase(Locale.ROOT));
        }
    }

    private HubRail() {}

    /** The rail buttons for the given active tab; Admin is omitted for non-admins. */
    public static List<RailButton> buttons(Tab current, int screenHeight) {
        List<RailButton> buttons = new ArrayList<>();
        int y = GAP;
        if (ServerLogoTexture.present()) {
            // Buttons start below the logo and its divider: 5 + 24 + 10 = 39. The divider sits at
            // 33.
            y = LOGO_TOP + LOGO + 10;
        }
        for (Tab tab : Tab.values()) {
            // Non-admins get no Admin button. Settings keeps the bottom slot and the slot above it
            // stays empty.
            if (tab == Tab.ADMIN && !ClientServerSettings.isAdmin()) {
                continue;
            }
            // The bottom pair stays where it was whatever tabs sit above it.
            if (tab == Tab.SETTINGS || tab == Tab.ADMIN) {
                // With a screen height of 240, Settings lands at 240 - 30 = 210 and Admin at 240 -
                // 60 = 180. This overwrites y, so it only works while Settings and Admin are
                // declared last.
                int fromBottom = tab == Tab.SETTINGS ? 1 : 2;
                y = screenHeight - fromBottom * (BUTTON + GAP);
                buttons.add(new RailButton(GAP, y, tab, tab == current));
                continue;
            }
            buttons.add(new RailButton(GAP, y, tab, tab == current));
            y += BUTTON + GAP;
        }
        return buttons;
    }

    /** Paints the rail backdrop and a divider against the content area. */
    public static void render(GuiGraphics g, int screenHeight) {
        g.fill(0, 0, WIDTH, screenHeight, Theme.SIDEBAR);
        g.fill(WIDTH - 1, 0, WIDTH, screenHeight, Theme.mix(Theme.SIDEBAR, Theme.LINE, 0.5f));
        if (!ServerLogoTexture.present()) {
            return;
        }
        // Centres the logo: (34 - 24) / 2 = 5.
        ServerLogoTexture.draw(g, (WIDTH - LOGO) / 2, LOGO_TOP, LOGO, LOGO);
        int lineY = LOGO_TOP + LOGO + 4;
        // An 18 px divider centred on the rail, from x 8 to 26.
        g.fill(WIDTH / 2 - 9, lineY, WIDTH / 2 + 9, lineY + 1, Theme.LINE);
    }

    /** Opens the screen behind a tab, replacing the current one in place. */
    public static void open(Tab tab) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = switch (tab) {
            case MAP -> new WorldMapScreen(false);
            case COUNTRY -> new CountryScreen();
            case RANKING -> new RankingScreen();
            case SETTINGS -> new PlayerSettingsScreen();
            case ADMIN -> new AdminScreen();
        };
        mc.setScreen(screen);
    }

    /** One icon-only navigation button with a tooltip and an active accent marker. */
    public static class RailButton extends AbstractButton {
        private final Tab tab;
        private final boolean selected;

        RailButton(int x, int y, Tab tab, boolean selected) {
            super(x, y, BUTTON, BUTTON, tab.label());
            this.tab = tab;
            this.selected = selected;
            setTooltip(Tooltip.create(tab.label()));
        }

        @Override
        public void onPress() {
            // Clicking the active tab does nothing, so its screen is not rebuilt in place.
            if (!selected) {
                HubRail.open(tab);
            }
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            float hover = Anim.glide(this, isHovered() || selected ? 1f : 0f, 16f);
            int fill = selected ? Theme.accentSoft() : Theme.alpha(Theme.CARD, hover);
            // Skips painting when the fill's alpha byte is zero.
            if (fill >>> 24 != 0) {
                Theme.rect(g, getX(), getY(), getRight(), getBottom(), fill);
            }
            if (selected) {
                // Keyed by a fixed string rather than the button, so every selected button shares
                // one animated bar position.
                float bar = Anim.glide("rail-pill", getY() + 5, 14f);
                // The bar is 2 px wide and inset 5 px top and bottom, so it is 16 px tall on a 26
                // px button.
                g.fill(0, Math.round(bar), 2, Math.round(bar) + height - 10, Theme.accent());
            }
            int iconColor = selected ? Theme.TEXT : Theme.mix(Theme.MUTED, Theme.TEXT, hover);
            Icons.draw(g, tab.icon, tab.glyph, getX() + width / 2f, getY() + height / 2f, 12f, iconColor);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
