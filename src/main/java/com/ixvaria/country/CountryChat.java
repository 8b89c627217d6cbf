package com.ixvaria.country;

import com.ixvaria.permission.IxvariaPermissions;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Country conversations: one-shot messages and a private chat toggle. */
public final class CountryChat {

    /** Players with private country chat switched on. */
    private static final Set<UUID> TOGGLED = new HashSet<>();

    private CountryChat() {}

    /** One-shot message to the sender's own country. */
    public static Component send(ServerPlayer player, String message) throws CountryException {
        // The permission is checked before membership, so a player lacking it gets that rejection
        // even when not in a country.
        IxvariaPermissions.require(player, IxvariaPermissions.CHAT);
        Country country = CountryService.member(player);
        Component line = Component.literal("[" + country.name() + "] ").withColor(country.color())
                .append(Component.literal(player.getGameProfile().getName() + ": ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(message).withStyle(ChatFormatting.GRAY));
        CountryService.notifyMembers(player.server, country, line);
        return null;
    }

    public static boolean isOn(ServerPlayer player) {
        return TOGGLED.contains(player.getUUID());
    }

    /** Flip private country chat; returns the confirmation line. */
    public static Component toggle(ServerPlayer player) throws CountryException {
        IxvariaPermissions.require(player, IxvariaPermissions.CHAT);
        // Called only for its CountryException; a player outside any country cannot switch the
        // toggle on.
        CountryService.member(player);
        // Set.add returns false when the id was already present; that case means switch off, so
        // the next line removes it.
        boolean on = TOGGLED.add(player.getUUID());
        if (!on) TOGGLED.remove(player.getUUID());
        return Component.translatable(on ? "ixvaria.msg.chat_on" : "ixvaria.msg.chat_off");
    }

    /**
     * While toggled, every chat message is routed to the country and kept out of global chat.
     * Returns true when the message was consumed.
     */
    public static boolean onChat(ServerPlayer player, String message) {
        if (!TOGGLED.contains(player.getUUID())) return false;
        try {
            // Consumed only after send succeeds, so a thrown CountryException leaves
            // the message in global chat.
            send(player, message);
            return true;
        } catch (CountryException e) {
            // No longer in a country (or lost the permission) -- fall back to global chat.
            TOGGLED.remove(player.getUUID());
            return false;
        }
    }

    public static void onLogout(ServerPlayer player) {
        // Cleared on logout, so private chat is always off after reconnecting.
        TOGGLED.remove(player.getUUID());
    }
}
