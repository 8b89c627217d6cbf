/*
 * Every tenth tick of a player, looks up the plot under them and compares it with the plot they
 * stood on at the last check, kept in the shared CURRENT map. On stepping into a different plot, a
 * chat card is sent. The card has a coloured header with the plot name, country and size, then the
 * description if there is one, then one status line. That line shows the embassy owner, the price
 * with a rent button, the player's own remaining days with extend and leave buttons, or the
 * current renter. Logging out clears the player's entry.
 */
package com.ixvaria.country;

import com.ixvaria.economy.Economies;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Entering a plot shows the plot card in the player's chat, with a rent,
 * extend and leave button where one applies.
 */
public final class PlotNotifier {
    private static final int CHECK_INTERVAL = 10;
    private static final long DAY = 86_400_000L;
    /** Which plot each player last stood on. */
    private static final Map<UUID, String> CURRENT = new HashMap<>();

    private PlotNotifier() {}

    public static void onPlayerTick(ServerPlayer player) {
        // The plot lookup runs on only one tick in ten per player.
        if (player.tickCount % CHECK_INTERVAL != 0) return;
        PlotService.Found found = PlotService.at(player.serverLevel(), player.blockPosition());
        // The key joins country id and plot id, so equal plot ids in two countries stay apart. The
        // empty key means outside any plot: leaving and stepping back into the same plot shows the
        // card again.
        String key = found == null ? "" : found.country().id() + "#" + found.plot().id();
        // On the first check after login the previous key is null, so standing in a plot shows its
        // card right away.
        String previous = CURRENT.put(player.getUUID(), key);
        if (found != null && !key.equals(previous)) player.sendSystemMessage(card(player, found.country(), found.plot()));
    }

    /** The plot card, optionally with rent buttons. */
    private static Component card(ServerPlayer player, Country country, Plot plot) {
        MutableComponent message = Component.literal("▍ ").withColor(country.color())
                .append(Component.literal(plot.name()).withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD))
                .append(Component.literal("  " + country.name() + " · " + plot.size()).withStyle(ChatFormatting.DARK_GRAY));
        if (!plot.description().isEmpty()) {
            message.append("\n").append(Component.literal("▍ ").withColor(country.color()))
                    .append(Component.literal(plot.description()).withStyle(ChatFormatting.GRAY));
        }
        message.append("\n").append(Component.literal("▍ ").withColor(country.color()));

        // Embassy plots end the card here, with no price or buttons; an unknown ally shows as "?".
        if (plot.embassy() != null) {
            Country ally = CountryData.get(player.server).get(plot.embassy());
            return message.append(Component.translatable("ixvaria.plot.card_embassy",
                    ally == null ? "?" : ally.name()).withStyle(ChatFormatting.AQUA));
        }

        UUID renter = plot.renter();
        Component price = Component.translatable("ixvaria.plot.card_price", plot.price(),
                Economies.currencyName(), plot.days());
        if (renter == null) {
            message.append(price.copy().withStyle(ChatFormatting.GOLD)).append("  ")
                    .append(button("ixvaria.plot.rent_button", "/country plot rent", "ixvaria.plot.rent_hover", ChatFormatting.GREEN));
        } else if (renter.equals(player.getUUID())) {
            // Whole days left, rounded down and never negative. For example, 36 hours of paid time
            // shows 1, and an expired rental shows 0.
            long days = Math.max(0, (plot.paidUntil() - System.currentTimeMillis()) / DAY);
            message.append(Component.translatable("ixvaria.plot.card_yours", days).withStyle(ChatFormatting.GREEN))
                    .append("  ").append(button("ixvaria.plot.extend_button", "/country plot rent", "ixvaria.plot.extend_hover", ChatFormatting.GOLD))
                    .append(" ").append(button("ixvaria.plot.leave_button", "/country plot leave", "ixvaria.plot.leave_hover", ChatFormatting.RED));
        } else {
            message.append(Component.translatable("ixvaria.plot.card_taken", plot.renterName()).withStyle(ChatFormatting.YELLOW));
        }
        return message;
    }

    /**
     * A clickable bold label that runs the command as the player. The extend button sends the same
     * rent command as the rent button.
     */
    private static Component button(String labelKey, String command, String hoverKey, ChatFormatting color) {
        return Component.translatable(labelKey).withStyle(style -> style
                .withColor(color).withBold(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.translatable(hoverKey))));
    }

    public static void onLogout(ServerPlayer player) {
        // Without this entry, the first check after the next login treats the plot underfoot as
        // newly entered.
        CURRENT.remove(player.getUUID());
    }
}
