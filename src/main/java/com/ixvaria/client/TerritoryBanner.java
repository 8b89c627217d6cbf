/*
 * Draws the entry banner from TerritoryBannerState: the entered country's name at double size with
 * its flag on the left, an underline that grows outward, and the entry message; it shows a
 * translated wilderness label when the country is unknown. Wall-clock time since show() drives
 * everything. It fades in and slides down over 300 ms, stays fully visible for 3200 ms, then fades
 * out over 700 ms, after which nothing draws.
 */
package com.ixvaria.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.network.CountryInfo;

import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Anuncio de entrada: um aviso grande que entra pelo alto da tela e some, sem interromper nada. */
public final class TerritoryBanner {

    private static final long FADE_IN = 300;
    private static final long VISIBLE = 3200;
    private static final long FADE_OUT = 700;
    private static final float NAME_SCALE = 2f;

    private TerritoryBanner() {
    }

    /** The HUD layer; NeoForgeClientSetup registers it. */
    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        long age = System.currentTimeMillis() - TerritoryBannerState.shownAt();
        if (!ClientSettings.showEntryBanner() || mc.options.hideGui
                || age > FADE_IN + VISIBLE + FADE_OUT || TerritoryBannerState.shownAt() == 0) {
            return;
        }

        // Example: at age 150 alpha is 0.5; at age 3850 it is 1 - 350/700 = 0.5.
        float alpha = age < FADE_IN ? age / (float) FADE_IN
                : age > FADE_IN + VISIBLE ? 1f - (age - FADE_IN - VISIBLE) / (float) FADE_OUT : 1f;
        if (alpha <= 0.02f) return;

        int cx = g.guiWidth() / 2;
        float drop = age < FADE_IN ? 1f - age / (float) FADE_IN : 0f;
        // The squared drop eases the slide: at age 0 the banner sits 10 px higher, at age 150 it
        // sits 3 px higher. It starts lower (y 40) when the compass setting is on.
        int y = (ClientSettings.showCompass() ? 40 : 22) - Math.round(drop * drop * 10f);
        UUID id = TerritoryBannerState.country();
        CountryInfo country = id == null ? null : ClientNations.country(id);

        Component name = country != null ? Component.literal(country.name())
                : Component.translatable("ixvaria.enter.wilderness");
        int nameColor = country != null ? 0xFF000000 | country.color() : Theme.MUTED;

        int nameW = (int) (Theme.font().width(name) * NAME_SCALE);
        int flagW = country != null ? 30 : 0;
        int totalW = nameW + (flagW > 0 ? flagW + 8 : 0);
        int startX = cx - totalW / 2;

        RenderSystem.enableBlend();
        // The shader alpha fades only the flag, and it is reset to 1 right after so that the text
        // and line take their alpha from their own colors.
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);

        if (country != null) {
            g.fill(startX - 1, y - 1, startX + flagW + 1, y + 16, 0xFF000000);
            FlagTextures.draw(g, country.id(), country.flag(), country.color(),
                    startX, y, flagW, 15);
        }
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // The fade goes into the color's top byte, floored at 5; for example alpha 0.5 gives 127
        // << 24.
        int txtA = Math.max(5, (int) (alpha * 255f)) << 24;
        float tx = startX + (flagW > 0 ? flagW + 8 : 0);
        g.pose().pushPose();
        g.pose().translate(tx, y, 0);
        g.pose().scale(NAME_SCALE, NAME_SCALE, 1f);
        g.drawString(Theme.font(), name, 0, 0, txtA | (nameColor & 0xFFFFFF), true);
        g.pose().popPose();

        // The underline widens over its first 700 ms with a quadratic ease-out: at age 350, lp 0.5
        // becomes 0.75 of totalW.
        float lp = Math.min(1f, age / 700f);
        lp = 1f - (1f - lp) * (1f - lp);
        int lineW = Math.round(totalW * lp);
        g.fill(cx - lineW / 2, y + 19, cx + lineW / 2, y + 20, txtA | (nameColor & 0xFFFFFF));

        String message = TerritoryBannerState.message();
        // The message line is drawn only for a country, and only when the message is non-empty.
        if (country != null && !message.isEmpty()) {
            Component msg = Component.literal(message);
            float ms = 1.2f;
            g.pose().pushPose();
            g.pose().translate(cx - Theme.font().width(msg) * ms * 0.5f, y + 25, 0);
            g.pose().scale(ms, ms, 1f);
            g.drawString(Theme.font(), msg, 0, 0, txtA | 0xFFFFFF, true);
            g.pose().popPose();
        }
    }
}
