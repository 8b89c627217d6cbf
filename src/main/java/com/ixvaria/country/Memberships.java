package com.ixvaria.country;

import com.ixvaria.admin.AdminService;
import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.network.MenuSync;
import com.ixvaria.network.SyncQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Who may hold how many countries: the per-player limit (configurable, admins exempt),
 * the "allied first" rule for joins, and the country switching.
 */
public final class Memberships {

    private Memberships() {
    }

    /** Whether the player may be part of another country (Server country not counted). */
    public static boolean hasRoom(ServerPlayer player) {
        // Checked first, so admins never reach the count or the limit.
        if (AdminService.isAdmin(player)) {
            return true; // admins are exempt from the limit
        }
        int limit = ServerSettingsData.get(player.server).getInt(ServerSetting.MAX_COUNTRIES);
        // The Server country is not counted: with a limit of 3, three other countries leave no
        // room.
        long owned = CountryData.get(player.server).ofMember(player.getUUID()).stream()
                .filter(country -> !country.isServer())
                .count();
        // A limit of 0 or less gives non-admins no room at all.
        return owned < limit;
    }

    public static void checkRoom(ServerPlayer player) throws CountryException {
        if (!hasRoom(player)) {
            throw new CountryException("ixvaria.error.country_limit",
                    ServerSettingsData.get(player.server).getInt(ServerSetting.MAX_COUNTRIES));
        }
    }

    /**
     * The "allied first" rule: before the player joins (or is invited into)
     * {@code joining}, every other country holding them must be allied with it.
     *
     * @param invited whether the player is being invited by someone else
     */
    public static void checkAllied(ServerPlayer player, Country joining, boolean invited)
            throws CountryException {
        // Admins, and joins into the Server country, skip the check entirely.
        if (AdminService.isAdmin(player) || joining.isServer()) {
            return; // admins and the Server country are exempt
        }
        for (Country mine : CountryData.get(player.server).ofMember(player.getUUID())) {
            // The country being joined and the Server country need no alliance.
            if (mine == joining || mine.isServer()) {
                continue;
            }
            // Only an exact ALLY relation passes; any other relation refuses.
            if (mine.relation(joining.id()) != Relation.ALLY) {
                // An invite reports the invited player's name; a self-join names the joined
                // country instead.
                if (invited) {
                    throw new CountryException("ixvaria.error.target_not_allied",
                            player.getGameProfile().getName(), mine.name());
                }
                throw new CountryException("ixvaria.error.not_allied",
                        joining.name(), mine.name());
            }
        }
    }

    /** Allies every other (non-Server) country of the founder with the newly founded one. */
    public static void allyWithFounder(ServerPlayer player, Country founded) {
        // Admins may hold many countries, so founding as an admin creates no alliances.
        if (AdminService.isAdmin(player)) {
            return;
        }
        for (Country mine : CountryData.get(player.server).ofMember(player.getUUID())) {
            if (mine == founded || mine.isServer()) {
                continue;
            }
            // The relation is set on both sides so it stays symmetric.
            mine.setRelation(founded.id(), Relation.ALLY);
            founded.setRelation(mine.id(), Relation.ALLY);
            mine.log("ixvaria.log.alliance_founded", founded.name());
            founded.log("ixvaria.log.alliance_founded", mine.name());
            CountryService.changed(player.server, mine);
        }
    }

    /** The number of players that are members of both countries; 0 if either is the Server country. */
    public static long shared(Country a, Country b) {
        if (a.isServer() || b.isServer()) {
            return 0;
        }
        // Counts the members of a who are also members of b.
        return a.members().keySet().stream().filter(b::isMember).count();
    }

    /** Refuses (except for admins) when the two countries share members. */
    public static void checkNotShared(ServerPlayer player, Country a, Country b)
            throws CountryException {
        long both = shared(a, b);
        if (both > 0 && !AdminService.isAdmin(player)) {
            throw new CountryException("ixvaria.error.shared_members", b.name(), both);
        }
    }

    /** Every country the player belongs to plus every country they manage (admin). */
    public static List<Country> switchable(ServerPlayer player) {
        CountryData data = CountryData.get(player.server);
        // Memberships come first, then managed countries not already listed, so there are no
        // duplicates.
        List<Country> countries = new ArrayList<>(data.ofMember(player.getUUID()));
        for (Country country : data.all()) {
            if (!countries.contains(country) && country.isManagedBy(player.getUUID())) {
                countries.add(country);
            }
        }
        return countries;
    }

    /** "Switch country": allowed for every country the player belongs to or manages.
     *  Also refreshes the name tags. */
    public static Component select(ServerPlayer player, UUID countryId) throws CountryException {
        CountryData data = CountryData.get(player.server);
        Country target = data.get(countryId);
        // Checked before setActive, so a failed switch leaves the old selection in place.
        if (target == null || (!target.isMember(player.getUUID())
                && !target.isManagedBy(player.getUUID()))) {
            throw new CountryException("ixvaria.error.not_your_country");
        }
        data.setActive(player.getUUID(), target.id());
        // Name tags follow the active country, so they are resynced.
        SyncQueue.nametags();
        MenuSync.sendTo(player, false);
        return Component.translatable("ixvaria.msg.switched", target.name());
    }

    /** Governing a country without joining it: admins only. The managed country
     *  becomes the active one. */
    public static Component manage(ServerPlayer player, Country target) throws CountryException {
        AdminService.require(player);
        // A member just switches and is not flagged as a manager.
        if (target.isMember(player.getUUID())) {
            return select(player, target.id());
        }
        target.setManaged(player.getUUID(), true);
        CountryData data = CountryData.get(player.server);
        data.setActive(player.getUUID(), target.id());
        MenuSync.sendTo(player, false);
        return Component.translatable("ixvaria.msg.managing", target.name());
    }

    /** Drops the managed status of players that are no longer admins. */
    public static void onLogin(ServerPlayer player) {
        // Admins keep their managed status; everyone else loses it on every login.
        if (AdminService.isAdmin(player)) {
            return;
        }
        CountryData data = CountryData.get(player.server);
        for (Country country : data.all()) {
            if (country.isManagedBy(player.getUUID())) {
                country.setManaged(player.getUUID(), false);
                // Marks the data for saving after each change.
                data.setDirty();
            }
        }
    }
}
