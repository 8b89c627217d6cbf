/*
 * Tells a player's client when they move into a different territory, and greets them with their
 * own country's MOTD on login. onPlayerTick samples the claim owner under the player at a fixed
 * interval and compares it with the last value stored in a static map keyed by player id. A change
 * sends a TerritoryEnterPayload, with no country id and an empty message for unclaimed land.
 * onLogout removes the stored entry, so the first check after the next login is silent again.
 */
package com.ixvaria.protection;

import com.ixvaria.country.ClaimData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryText;
import com.ixvaria.network.Packets;
import com.ixvaria.network.TerritoryEnterPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Territory-enter notice and MOTD. The enter check runs every
 * {@value #CHECK_INTERVAL} ticks.
 */
public final class TerritoryNotifier {

    /** The unclaimed-land pseudo-territory id, distinct from any real country. */
    private static final UUID WILDERNESS = new UUID(0, 0);

    /**
     * With an interval of 10, checks run on ticks 0, 10, 20 and so on, so a player crossing a
     * border is noticed within 10 ticks.
     */
    private static final int CHECK_INTERVAL = 10;
    /**
     * Maps each player's id to the id of the territory they were last seen in; entries live until
     * logout.
     */
    private static final Map<UUID, UUID> LAST_TERRITORY = new HashMap<>();

    private TerritoryNotifier() {}

    public static void onPlayerTick(ServerPlayer player) {
        // tickCount is per player, so players are checked on different ticks.
        if (player.tickCount % CHECK_INTERVAL != 0)
            return;
        UUID id = ClaimData.get(player.serverLevel())
                .owner(player.blockPosition());
        // Unclaimed land gets its own id, so moving between claimed and unclaimed land counts as a
        // change.
        if (id == null)
            id = WILDERNESS;

        // put returns the previous entry and stores the new one in a single step.
        UUID previous = LAST_TERRITORY.put(player.getUUID(), id);
        if (previous == null || previous.equals(id))
            return; // silent on the first check and while staying in one territory

        var country = id.equals(WILDERNESS) ? null
                : CountryData.get(player.server).get(id);
        // Entering unclaimed land, or a claim whose country is not found, sends an empty message
        // and no country id.
        String message = country == null ? "" : country.text(CountryText.ENTRY_MESSAGE);
        Packets.toPlayer(player, new TerritoryEnterPayload(
                Optional.ofNullable(country).map(Country::id), message));
    }

    public static void onLogin(ServerPlayer player) {
        Country country = CountryData.get(player.server).ofPlayer(player.getUUID());
        // Only members of a country with a non-empty MOTD get a greeting.
        if (country != null && !country.text(CountryText.MOTD).isEmpty()) {
            // The country name is shown in brackets in the country's colour, followed by the MOTD
            // in white.
            player.sendSystemMessage(Component.literal("[" + country.name() + "] ")
                    .withColor(country.color())
                    .append(Component.literal(country.text(CountryText.MOTD))
                            .withStyle(ChatFormatting.WHITE)));
        }
    }

    public static void onLogout(ServerPlayer player) {
        LAST_TERRITORY.remove(player.getUUID());
    }
}
