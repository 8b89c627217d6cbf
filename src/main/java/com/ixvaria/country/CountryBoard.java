/*
 * Lets a member with the settings permission pin or unpin their country's announcements. Posting
 * flattens newlines, trims, and checks the length against the announcement limit. It then pins the
 * message with the actor and the current millisecond time, broadcasts it once to members, and
 * reports the country as changed. Removing checks the index against the current list before
 * unpinning.
 */
package com.ixvaria.country;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The pinned messages of a country. Whoever may post may also remove. */
public final class CountryBoard {

    private CountryBoard() {}

    /** Pins a message and sends it once into the members' chat. */
    public static Component post(ServerPlayer player, String message) throws CountryException {
        Country country = CountryService.require(player, Permission.SETTINGS);
        // Newlines become spaces before trimming, so a message made only of line breaks ends up
        // empty and is rejected.
        String text = message.replace('\n', ' ').trim();
        if (text.isEmpty() || text.length() > Announcement.MAX_TEXT) {
            throw new CountryException("ixvaria.error.announcement_length", Announcement.MAX_TEXT);
        }
        country.pin(new Announcement(text, CountryService.actor(player), System.currentTimeMillis()));

        CountryService.notifyMembers(player.server, country,
                Component.literal("[" + country.name() + "] ").withColor(country.color())
                        .append(Component.translatable("ixvaria.msg.announcement", text)
                                .withStyle(ChatFormatting.WHITE)));

        CountryService.changed(player.server, country);
        return null;
    }

    public static Component remove(ServerPlayer player, int index) throws CountryException {
        Country country = CountryService.require(player, Permission.SETTINGS);
        // The index is zero-based into the pinned list, so an empty list rejects every index.
        if (index < 0 || index >= country.announcements().size()) {
            throw new CountryException("ixvaria.error.no_announcement");
        }
        country.unpin(index);
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.announcement_removed");
    }
}
