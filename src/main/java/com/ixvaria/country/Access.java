/*
 * Answers whether a player may use a permission on a country's land by trying grants in a fixed
 * order: plot rights, membership role, trusted list, allied country, war raiding, and finally the
 * visitor role. The first matching check decides the answer. The position overload adds only the
 * plot step, then defers to the server overload. Country and war state are read from the
 * per-server CountryData and WarData.
 */
package com.ixvaria.country;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.war.WarData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Decides whether a player may use a permission on a country's land. */
public final class Access {
    private Access() {}

    public static boolean can(ServerLevel level, BlockPos pos, Country land, UUID player, Permission permission) {
        // Plot rights can only grant non-management permissions; a plot holder still needs a role
        // for management ones.
        if (!permission.management() && PlotService.hasPlotRights(level, pos, land, player)) return true;
        return can(level.getServer(), land, player, permission);
    }

    public static boolean can(MinecraftServer server, Country land, UUID player, Permission permission) {
        // A member is judged only by their own role, so a member denied here never falls through
        // to ally, raid or visitor grants.
        if (land.isMember(player))
            return land.role(player).has(permission);

        // -2 is the trusted/allied role
        if (land.trusted().contains(player))
            return land.role(CountryRole.ALLY).has(permission);

        // Null when the player has no country, which skips both the ally check and the war check.
        Country own = CountryData.get(server).ofPlayer(player);
        if (own != null && land.relation(own.id()) == Relation.ALLY)
            return land.role(CountryRole.ALLY).has(permission);

        // Raiding needs the WAR_GRIEF setting and a non-management permission; with both and an
        // active war, the land's roles are bypassed entirely.
        boolean raid = !permission.management()
                && ServerSettingsData.get(server).getBool(ServerSetting.WAR_GRIEF);
        if (raid && own != null && WarData.get(server).atWar(land.id(), own.id()))
            return true;

        // -1 is the visitor role
        return land.role(CountryRole.VISITOR).has(permission);
    }

    public static boolean atWar(MinecraftServer server, UUID playerA, UUID playerB) {
        CountryData countries = CountryData.get(server);
        Country a = countries.ofPlayer(playerA);
        Country b = countries.ofPlayer(playerB);
        // False when either player has no country.
        return a != null && b != null && WarData.get(server).atWar(a.id(), b.id());
    }

    /** True when the player's own country is at war with {@code land}. */
    public static boolean enemyAtWar(MinecraftServer server, Country land, UUID player) {
        Country own = CountryData.get(server).ofPlayer(player);
        return own != null && WarData.get(server).atWar(land.id(), own.id());
    }
}
