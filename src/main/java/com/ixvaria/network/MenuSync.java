/*
 * Builds a player's menu state from the server's country data and sends it to that client as one
 * MenuPayload. The payload holds the player's current country, pending invites, the countries the
 * player can switch to, and the chat and sidebar toggles. The detailed country section is built
 * only when the player belongs to a country. sendToCountry calls sendTo for each online member, so
 * a change to a country reaches everyone in it. feedback sends a separate message payload.
 */
package com.ixvaria.network;

import com.ixvaria.country.Country;
import com.ixvaria.country.CountryChat;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryService;
import com.ixvaria.country.CountryText;
import com.ixvaria.country.MemberStats;
import com.ixvaria.country.Memberships;
import com.ixvaria.country.SidebarService;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Builds the menu's data from live server objects and sends it to the client as one payload. */
public final class MenuSync {

    private MenuSync() {}

    /** Sends the player's menu. {@code open} also tells the client to show the screen. */
    public static void sendTo(ServerPlayer player, boolean open) {
        MinecraftServer server = player.server;
        CountryData data = CountryData.get(server);
        Country country = data.ofPlayer(player.getUUID());

        // Invites are sent as country names. An invite whose country id no longer resolves (get
        // returns null) is dropped.
        List<String> invites = data.invitesOf(player.getUUID()).stream()
                .map(data::get).filter(Objects::nonNull).map(Country::name).toList();

        // Empty when the player has no country, and details is then never built.
        Optional<CountryDetails> details = Optional.ofNullable(country)
                .map(c -> details(server, c, player.getUUID()));

        List<MenuPayload.Choice> countries = Memberships.switchable(player).stream()
                .map(c -> new MenuPayload.Choice(c.id(), c.name(), c.color(), c.isManagedBy(player.getUUID())))
                .toList();
        // When open is false, the client's data is updated without the screen being opened.
        Packets.toPlayer(player, new MenuPayload(open, details, invites, CountryChat.isOn(player),
                SidebarService.isOn(player), countries, Memberships.hasRoom(player)));
    }

    /** Refreshes the menu of every online member. */
    public static void sendToCountry(MinecraftServer server, Country country) {
        // Only online members are refreshed. An offline member has no player object, so it is
        // skipped.
        for (UUID uuid : country.members().keySet()) {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if (player != null) sendTo(player, false);
        }
    }

    public static void feedback(ServerPlayer player, Component message, boolean error) {
        Packets.toPlayer(player, new FeedbackPayload(message, error));
    }

    private static CountryDetails details(MinecraftServer server, Country country, UUID viewer) {
        // One timestamp is read for the whole build, so every member's weekly figure is measured
        // against the same moment.
        long now = System.currentTimeMillis();
        List<CountryDetails.Member> members = country.members().entrySet().stream()
                .map(entry -> {
                    MemberStats stats = country.stats(entry.getKey());
                    return new CountryDetails.Member(entry.getKey(),
                            CountryService.playerName(server, entry.getKey()), entry.getValue(),
                            server.getPlayerList().getPlayer(entry.getKey()) != null,
                            country.contribution(entry.getKey()), stats.joined(),
                            country.lastSeen(entry.getKey()), stats.playtime(), stats.week(now));
                })
                .toList();

        List<RoleInfo> roles = country.roles().stream().map(RoleInfo::of).toList();
        // The array is sized and indexed by CountryText ordinal. The client reads texts by the
        // same ordinals, so both sides must share the enum's order.
        String[] texts = new String[CountryText.values().length];
        for (CountryText field : CountryText.values()) texts[field.ordinal()] = country.text(field);

        // Markers, logs and transactions are sent as List.copyOf snapshots, so later changes to
        // the country's own lists don't alter this payload.
        return new CountryDetails(country.id(), country.name(), texts, country.color(),
                country.role(viewer).id(), CountryService.chunkCount(server, country),
                country.flagMask(), country.tagMask(), roles, members, List.copyOf(country.markers()),
                List.copyOf(country.logs()), country.createdAt(),
                CountryData.get(server).invitedTo(country.id()).stream()
                        .map(uuid -> CountryService.playerName(server, uuid)).toList(),
                country.balance(), country.chest().usedSlots(), List.copyOf(country.transactions()),
                DetailsExtras.build(server, country));
    }
}
