/*
 * Draws the end-of-war overlay from ClientVictory: a full-screen veil, the side's flag, a large
 * title whose letters drop in one by one, and a subtitle naming the enemy. Seconds elapsed since
 * shownAt drive every animation. After DURATION the state is cleared and drawing stops, and the
 * sound plays only when takeSound() returns true. render pushes a pose moved to z 500 so the
 * overlay draws in front, and flag and title push their own poses inside it.
 */
package com.ixvaria.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.network.CountryInfo;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/**
 * A tela de fim de guerra: titulo de vitoria ou derrota centralizado, grande,
 * acima de tudo, com a bandeira do lado. Dura alguns segundos e some sozinha.
 */
public final class VictoryOverlay {

    private static final float DURATION = 6.5f;
    private static final int GOLD = 0xFFFFD54A;

    private VictoryOverlay() {
    }

    /** The HUD layer; NeoForgeClientSetup registers it. */
    public static void render(GuiGraphics g, DeltaTracker delta) {
        // A shownAt of 0 means there is nothing to show.
        if (ClientVictory.shownAt() == 0) return;

        float t = (System.currentTimeMillis() - ClientVictory.shownAt()) / 1000f;
        if (t > DURATION) {
            ClientVictory.clear();
            return;
        }
        boolean victory = ClientVictory.victory();

        if (ClientVictory.takeSound()) {
            playSound(victory);
        }

        // Fades in over 0.4 s and out over the last 0.8 s, taking the smaller of the two: t 0.2
        // gives 0.5, and t 6.1 gives 0.4/0.8 = 0.5.
        float alpha = Math.min(Mth.clamp(t / 0.4f, 0f, 1f), Mth.clamp((DURATION - t) / 0.8f, 0f, 1f));
        int w = g.guiWidth();
        int h = g.guiHeight();
        int cx = w / 2;
        int cy = Math.round(h * 0.4f);

        CountryInfo country = ClientVictory.side() == null ? null
                : ClientNations.country(ClientVictory.side());

        g.pose().pushPose();
        g.pose().translate(0, 0, 500);

        // Veu sobre a tela inteira.
        int tint = victory ? 0x000000 : 0x2A0A0E;
        // Defeat uses a dark reddish veil and victory a black one, both at up to 55% opacity.
        g.fill(0, 0, w, h, Theme.alpha(tint, 0.55f * alpha));
        // Cortinas em cima e embaixo.
        g.fillGradient(0, 0, w, h / 3, Theme.alpha(0x000000, 0.35f * alpha), 0);
        g.fillGradient(0, h * 2 / 3, w, h, 0, Theme.alpha(0x000000, 0.35f * alpha));

        // ---- Bandeira.
        flag(g, country, cx, cy - 30, t, alpha, victory);

        // ---- Titulo, letra a letra — cada uma entra depois da anterior.
        title(g, cx, cy + 6, t, alpha, victory);

        // ---- Subtitulo.
        float subA = Mth.clamp((t - 1.2f) / 0.5f, 0f, 1f) * alpha;
        // The subtitle fades in from 1.2 s to 1.7 s.
        if (subA > 0.02f) {
            Component sub = Component.translatable(victory ? "ixvaria.victory.against"
                    : "ixvaria.defeat.against", ClientVictory.enemyName());
            Font font = Minecraft.getInstance().font;
            g.drawString(font, sub, cx - font.width(sub) / 2, cy + 48,
                    Theme.alpha(0xFFFFFF, subA), true);
        }

        g.pose().popPose();
    }

    private static void flag(GuiGraphics g, CountryInfo country, int cx, int y,
                             float t, float alpha, boolean victory) {
        if (country == null) return;
        // The flag animates between 0.2 s and 0.8 s. On victory it grows with an overshooting
        // ease. On defeat it slides down from 30 px above, tilts to -8 degrees and fades in,
        // dimmed to 55%.
        float in = Mth.clamp((t - 0.2f) / 0.6f, 0f, 1f);
        float scale = victory ? easeOutBack(in) : 1f;
        // easeOutBack(0) is 0, so the flag is skipped until it has visible size.
        if (scale <= 0.01f) return;

        int fw = 54;
        int fh = 26;

        g.pose().pushPose();
        g.pose().translate(cx, y + (victory ? 0 : (1f - in) * -30f), 0);
        if (!victory) g.pose().mulPose(Axis.ZP.rotationDegrees(-8f * in));
        g.pose().scale(scale, scale, 1f);

        // Moldura dourada na vitoria, cinza na derrota.
        g.fill(-fw / 2 - 2, -fh / 2 - 2, fw / 2 + 2, fh / 2 + 2,
                Theme.alpha(victory ? GOLD : 0x3A3A3A, alpha));

        RenderSystem.enableBlend();
        float tint = victory ? 1f : 0.55f;
        RenderSystem.setShaderColor(tint, tint, tint, alpha * (victory ? 1f : in));
        FlagTextures.draw(g, country.id(), country.flag(), country.color(),
                -fw / 2, -fh / 2, fw, fh);
        // The shader color is reset so later HUD drawing is not tinted or faded.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.disableBlend();

        g.pose().popPose();
    }

    private static void title(GuiGraphics g, int cx, int y, float t, float alpha, boolean victory) {
        Font font = Minecraft.getInstance().font;
        String word = Component.translatable(victory ? "ixvaria.victory.title"
                : "ixvaria.defeat.title").getString();

        float scale = 4f;
        float totalW = font.width(word) * scale;
        float x = cx - totalW / 2f;
        int color = victory ? GOLD : 0xFFD9534F;

        // Letter i starts at 0.5 + 0.07i s and settles within 0.35 s, so letter 3 runs from 0.71 s
        // to 1.06 s. x advances for hidden letters too, so each letter's final position stays
        // fixed.
        for (int i = 0; i < word.length(); i++) {
            String letter = String.valueOf(word.charAt(i));
            float delay = 0.5f + i * 0.07f;
            float entry = Mth.clamp((t - delay) / 0.35f, 0f, 1f);
            if (entry > 0f) {
                // Letters fall from 24 px above. The ease overshoots past 1, so each letter dips a
                // few pixels below its line before settling.
                float drop = (1f - easeOutBack(entry)) * -24f;
                g.pose().pushPose();
                g.pose().translate(x, y + drop, 0);
                g.pose().scale(scale, scale, 1f);
                // A letter is fully opaque halfway through its entry.
                g.drawString(font, letter, 0, 0, Theme.alpha(color, Math.min(entry * 2f, 1f) * alpha), true);
                g.pose().popPose();
            }
            x += font.width(letter) * scale;
        }
    }

    /**
     * Victory plays the challenge-complete toast sound, and defeat plays the beacon deactivation
     * sound at 0.6 volume.
     */
    private static void playSound(boolean victory) {
        Minecraft mc = Minecraft.getInstance();
        if (victory) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1f));
        } else {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BEACON_DEACTIVATE, 0.6f));
        }
    }

    /**
     * Maps 0 to 0 and 1 to 1, rising above 1 in between: c1 sets the overshoot, and t is shifted
     * to t-1 so the cubic ends at 1.
     */
    private static float easeOutBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        t -= 1f;
        return 1f + c3 * t * t * t + c1 * t * t;
    }
}
