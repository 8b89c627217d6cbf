/*
 * Turns a player and a short key into the text of one fact about that player's country. It looks
 * the country up first, then picks the value for the key. SidebarService builds its sidebar lines
 * from these values.
 */
package com.ixvaria.country;

import com.ixvaria.economy.Economies;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

/**
 * Built-in placeholder keys, resolved directly from country data.
 */
public final class IxvariaPlaceholders {
    /** All supported keys. */
    public static final String[] KEYS = {
            "country", "role", "balance", "currency", "claims",
            "members", "online", "level", "power", "tax"
    };

    private IxvariaPlaceholders() {
    }

    /**
     * Resolves a key for a player. Unknown keys (and players outside a
     * country) resolve to an empty string.
     */
    public static String resolve(ServerPlayer player, String key) {
        // Every key needs the player's country, so a player without one gets an empty string
        // before the key is examined, even for keys such as currency that never use the country.
        Country country = CountryData.get(player.server).ofPlayer(player.getUUID());
        if (country == null) {
            return "";
        }
        // Lowercasing with Locale.ROOT makes "Balance" and "BALANCE" match the same case without
        // locale-specific case rules.
        return switch (key.toLowerCase(Locale.ROOT)) {
            case "country" -> country.name();
            case "role" -> country.role(player.getUUID()).name();
            case "balance" -> String.valueOf(country.balance());
            case "currency" -> Economies.currencyName().getString();
            case "claims" -> String.valueOf(CountryService.chunkCount(player.server, country));
            case "members" -> String.valueOf(country.members().size());
            // Counts members the server's player list can currently find, so with 5 members of
            // whom 2 are logged in this yields "2".
            case "online" -> String.valueOf(country.members().keySet().stream()
                    .filter(id -> player.server.getPlayerList().getPlayer(id) != null)
                    .count());
            case "level" -> String.valueOf(country.level());
            case "power" -> String.valueOf(PowerService.power(player.server, country));
            // The tax is looked up by the id of the player's own role, not taken from the
            // country's base tax value.
            case "tax" -> String.valueOf(country.taxFor(country.role(player.getUUID()).id()));
            default -> "";
        };
    }
}
