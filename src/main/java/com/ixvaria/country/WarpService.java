/*
 * Manages named teleport points stored in each country's warp list and lets players travel to
 * them. Create, delete and setOpen each get the country through CountryService.require with the
 * MARKERS permission. They look a warp up by a case-insensitive name, change the list, then call
 * changed. That call reports the country change and resends the acting player's warp list through
 * sendTo. Teleporting checks HOME permissions, bans and whether the warp is public before
 * TeleportService performs the trip.
 */
package com.ixvaria.country;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.network.Packets;
import com.ixvaria.network.WarpsPayload;
import com.ixvaria.permission.IxvariaPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Named teleport points inside a country's territory. Teleporting goes through
 * {@link TeleportService}; this class decides who may create, manage and use a warp.
 */
public final class WarpService {
    private WarpService() {}

    public static Component create(ServerPlayer player, String name, boolean open) throws CountryException {
        Country country = CountryService.require(player, Permission.MARKERS);
        // The name is trimmed first, so a name of only spaces is rejected and the 24-character
        // limit counts the trimmed text.
        String clean = name.trim();
        if (clean.isEmpty() || clean.length() > 24) {
            throw new CountryException("ixvaria.error.warp_name", 24);
        }
        // The duplicate check goes through find, so it ignores case: an existing "Gate" blocks a
        // new "gate".
        if (find(country, clean) != null) {
            throw new CountryException("ixvaria.error.warp_exists", clean);
        }
        // Configured cap plus a per-level bonus.
        int max = ServerSettingsData.get(player.server)
                .getInt(ServerSetting.MAX_WARPS)
                + country.level() * LevelRules.server().warps();
        // Example: with MAX_WARPS 3, country level 2 and a per-level bonus of 1, max is 5, so a
        // country already holding 5 warps is refused.
        if (country.warps().size() >= max) {
            throw new CountryException("ixvaria.error.warp_limit", max);
        }
        // Warps may only be set on the country's own land.
        UUID owner = ClaimData.get(player.serverLevel()).owner(player.blockPosition());
        // Unclaimed land has no owner matching the country, so warps there are refused just like
        // warps on another country's land.
        if (!country.id().equals(owner)) {
            throw new CountryException("ixvaria.error.warp_outside");
        }

        // The exact position, yaw and dimension id are stored; pitch is not kept.
        country.warps().add(new Warp(clean, player.level().dimension().location().toString(),
                player.getX(), player.getY(), player.getZ(), player.getYRot(), open));
        country.log("ixvaria.log.warp_created", CountryService.actor(player), clean);
        changed(player, country);
        return Component.translatable("ixvaria.msg.warp_created", clean);
    }

    public static Component delete(ServerPlayer player, String name) throws CountryException {
        Country country = CountryService.require(player, Permission.MARKERS);
        // own throws no_warp for an unknown name, so nothing is removed or logged.
        Warp warp = own(country, name);
        country.warps().remove(warp);
        country.log("ixvaria.log.warp_deleted", CountryService.actor(player), warp.name());
        changed(player, country);
        return Component.translatable("ixvaria.msg.warp_deleted", warp.name());
    }

    public static Component setOpen(ServerPlayer player, String name, boolean open) throws CountryException {
        Country country = CountryService.require(player, Permission.MARKERS);
        Warp warp = own(country, name);
        // The warp is replaced at its own index, so the list order and the order shown to clients
        // stay the same.
        country.warps().set(country.warps().indexOf(warp), warp.withOpen(open));
        changed(player, country);
        return Component.translatable(open ? "ixvaria.msg.warp_public" : "ixvaria.msg.warp_private",
                warp.name());
    }

    /** Teleport to one of the player's own country's warps. */
    public static Component teleport(ServerPlayer player, String name) throws CountryException {
        // Delegates with the player's own country id, so members go through the same ban and role
        // checks as anyone else.
        return teleport(player, CountryService.member(player).id(), name);
    }

    /**
     * Teleport to a warp of the given country; non-members may only use its
     * public warps.
     */
    public static Component teleport(ServerPlayer player, UUID countryId, String name)
            throws CountryException {
        IxvariaPermissions.require(player, IxvariaPermissions.HOME);
        Country country = CountryData.get(player.server).get(countryId);
        // An unknown country and an unknown warp both produce the same no_warp error.
        Warp warp = country == null ? null : find(country, name);
        if (warp == null) {
            throw new CountryException("ixvaria.error.no_warp", name);
        }
        if (country.isBanned(player.getUUID())) {
            throw new CountryException("ixvaria.error.you_are_banned", country.name());
        }
        boolean member = country.isMember(player.getUUID());
        // Members need their role's HOME permission even for public warps; non-members skip this
        // check but can reach only open warps.
        if (member && !country.role(player.getUUID()).has(Permission.HOME)) {
            throw new CountryException("ixvaria.error.no_permission");
        }
        if (!member && !warp.open()) {
            throw new CountryException("ixvaria.error.warp_private", warp.name());
        }
        // A stored dimension that no longer resolves to a level is reported as a missing warp.
        ServerLevel level = TeleportService.level(player.server, warp.dimension());
        if (level == null) {
            throw new CountryException("ixvaria.error.no_warp", name);
        }
        // The arrival is passed as a callback, so TeleportService decides when the move actually
        // happens.
        return TeleportService.travel(player, () -> TeleportService.arrive(player, level,
                new Vec3(warp.x(), warp.y(), warp.z()), warp.yaw(),
                Component.translatable("ixvaria.msg.warp_arrived", warp.name(), country.name())));
    }

    /** Sent to one player: the own country's warps, plus the public ones abroad. */
    public static void sendTo(ServerPlayer player) {
        List<WarpsPayload.Entry> entries = new ArrayList<>();
        for (Country country : CountryData.get(player.server).all()) {
            boolean own = country.isMember(player.getUUID());
            // Members are never filtered out here; a banned non-member sees none of that country's
            // warps.
            if (!own && country.isBanned(player.getUUID())) {
                continue;
            }
            for (Warp warp : country.warps()) {
                if (!own && !warp.open()) {
                    continue;
                }
                // Coordinates are floored to block positions, so x = -0.5 is sent as -1, not 0.
                entries.add(new WarpsPayload.Entry(country.id(), warp.name(), warp.dimension(),
                        (int) Math.floor(warp.x()), (int) Math.floor(warp.y()), (int) Math.floor(warp.z()),
                        warp.open(), own));
            }
        }
        Packets.toPlayer(player, new WarpsPayload(entries));
    }

    private static Warp own(Country country, String name) throws CountryException {
        Warp warp = find(country, name);
        if (warp == null) {
            throw new CountryException("ixvaria.error.no_warp", name);
        }
        return warp;
    }

    private static Warp find(Country country, String name) {
        // Only the lookup key is trimmed; stored names were already trimmed by create.
        String key = name.trim().toLowerCase(Locale.ROOT);
        return country.warps().stream().filter(w -> w.name().toLowerCase(Locale.ROOT).equals(key)).findFirst()
                .orElse(null);
    }

    private static void changed(ServerPlayer player, Country country) {
        CountryService.changed(player.server, country);
        // Only the acting player receives a fresh list here.
        sendTo(player);
    }
}
