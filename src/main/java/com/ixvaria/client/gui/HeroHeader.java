package com.ixvaria.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ixvaria.country.Permission;
import com.ixvaria.network.RoleInfo;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Shared header pieces: a gradient band, the player's skin and a flag pole.
 *
 * <p>The player skin is drawn in a column at the left edge inside a scissor,
 * scaled to the band height.
 *
 * <p>The flag pole lives at a host-chosen column and reaches down to the
 * bottom of the band it is drawn into.
 */
public final class HeroHeader {
    private static final int TOP = 0xFF2B2C32;
    private static final int BOTTOM = 0xFF1E1F23;
    private static final int POLE = 0xFFA7AAB1;
    public static final int SKIN_WIDTH = 16;

    private HeroHeader() {
    }

    public static void background(GuiGraphics g, int left, int top, int width, int height) {
        g.fillGradient(left, top, left + width, top + height, TOP, BOTTOM);
        // The bottom 24 px fade from transparent into an 8% accent wash.
        g.fillGradient(left, top + height - 24, left + width, top + height, 0x00, Theme.alpha(Theme.accent(), 0.08f));
        // A one-pixel accent rule at 60% closes the band.
        g.fill(left, top + height - 1, left + width, top + height, Theme.alpha(Theme.accent(), 0.6f));
    }

    /**
     * Draws the player skin model in a fixed-width column starting at
     * {@code left}. The model's head sits at the top of the band; the
     * column owns the leftmost {@value #SKIN_WIDTH}*scale pixels.
     *
     * @return the x coordinate immediately after the skin column, i.e.
     *     where hosts should start their content.
     */
    public static int skin(GuiGraphics g, UUID player, int left, int top, int bottom) {
        int bandHeight = bottom - top;
        // The scale is at least 2. An 80 px band gives (80 - 8) / 24 = 3, putting the head at
        // top+8 and the legs at top+68; anything below bottom-1 is clipped.
        int scale = Math.max(2, (bandHeight - 8) / 24);
        int legsY = top + 8 + 20 * scale;
        // The clip keeps the model to its 16*scale column and off the band's bottom rule.
        g.enableScissor(left, top, left + SKIN_WIDTH * scale, bottom - 1);
        PlayerSkin skin = skinOf(player);
        ResourceLocation texture = skin.texture();
        // Slim skins have 3 px arms.
        int armWidth = skin.model() == PlayerSkin.Model.SLIM ? 3 : 4;
        // Blending lets the transparent parts of the overlay layer show the base layer.
        RenderSystem.enableBlend();
        part(g, texture, left + 4 * scale, legsY, scale, 4, 12, 4, 20, 4, 36);
        part(g, texture, left + 8 * scale, legsY, scale, 4, 12, 20, 52, 4, 52);
        part(g, texture, left + 4 * scale, legsY - 12 * scale, scale, 8, 12, 20, 20, 20, 36);
        // Shifted left by the arm width so a slim arm still meets the torso.
        part(g, texture, left + (4 - armWidth) * scale, legsY - 12 * scale, scale, armWidth, 12, 44, 20, 44, 36);
        part(g, texture, left + 12 * scale, legsY - 12 * scale, scale, armWidth, 12, 36, 52, 52, 52);
        part(g, texture, left + 4 * scale, legsY - 20 * scale, scale, 8, 8, 8, 8, 40, 8);
        RenderSystem.disableBlend();
        g.disableScissor();
        return left + SKIN_WIDTH * scale;
    }

    /**
     * Draws a flag pole at {@code x} down to the band's bottom, with the
     * flag hanging from its top.
     */
    public static void flagPole(GuiGraphics g, UUID country, byte[] flag, int color,
                                int x, int top, int bottom, int flagWidth) {
        // The pole is 4 px wide, from 8 px below the band top down to just above its bottom rule.
        g.fill(x, top + 8, x + 4, bottom - 1, POLE);
        // Flags are 2:1, so a 40 px flag is 20 high.
        int flagHeight = flagWidth / 2;
        int flagY = top + 11;
        // The black backing extends 1 px past the flag on the right and bottom only.
        g.fill(x + 4, flagY, x + 5 + flagWidth, flagY + flagHeight + 1, 0xFF000000);
        FlagTextures.draw(g, country, flag, color, x + 4, flagY, flagWidth, flagHeight);
    }

    private static void part(GuiGraphics g, ResourceLocation texture, int x, int y,
                             int scale, int w, int h, int u, int v, int hatU, int hatV) {
        // Each part is drawn twice over the 64x64 skin sheet: base layer, then overlay.
        g.blit(texture, x, y, w * scale, h * scale, u, v, w, h, 64, 64);
        g.blit(texture, x, y, w * scale, h * scale, hatU, hatV, w, h, 64, 64);
    }

    private static PlayerSkin skinOf(UUID player) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        PlayerInfo info = connection == null ? null : connection.getPlayerInfo(player);
        // When there is no connection or the player is not listed, the default skin for the UUID
        // is used.
        return info != null ? info.getSkin() : DefaultPlayerSkin.get(player);
    }

    /** Role icon as a literal component. */
    public static Component roleIcon(RoleInfo role) {
        if (role.isLeader()) return Component.literal("♛");
        // Either permission alone marks the role as an officer.
        boolean officer = role.has(Permission.MANAGE_ROLES) || role.has(Permission.KICK);
        return Component.literal(officer ? "⇈" : "↑");
    }
}
