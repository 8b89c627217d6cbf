/*
 * Declares wars, handles peace proposals and surrenders, and ends wars when their time runs out.
 * declare adds a War to WarData that lasts WAR_HOURS. peace and surrender find the war between the
 * player's country and a named target. Every ending goes through end, which removes the war, logs
 * it for both countries, announces it and marks both countries changed. Captures running against
 * an ended war fail on their next tick, because CaptureService checks atWar.
 */
package com.ixvaria.war;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryException;
import com.ixvaria.country.CountryService;
import com.ixvaria.country.Permission;
import com.ixvaria.country.Relation;
import com.ixvaria.permission.IxvariaPermissions;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Wars, peace and ending wars. */
public final class WarService {

    /**
     * 200 ticks at 20 ticks per second.
     */
    private static final int CHECK_INTERVAL = 200; // 10 s

    private WarService() {
    }

    /**
     * Needs the WAR permission node as well as the country's DIPLOMACY permission. The target must
     * already be marked as an enemy, and must not be the player's own country.
     */
    public static Component declare(ServerPlayer player, String targetName) throws CountryException {
        IxvariaPermissions.require(player, IxvariaPermissions.WAR);
        Country self = CountryService.require(player, Permission.DIPLOMACY);
        Country target = CountryService.byName(player.server, targetName);

        if (target.id().equals(self.id())) {
            throw new CountryException("ixvaria.error.same_country");
        }
        if (self.relation(target.id()) != Relation.ENEMY) {
            throw new CountryException("ixvaria.error.not_enemy", target.name());
        }

        WarData wars = WarData.get(player.server);
        // At most one war exists per pair of countries, whichever side declared it.
        if (wars.atWar(self.id(), target.id())) {
            throw new CountryException("ixvaria.error.at_war", target.name());
        }

        long now = System.currentTimeMillis();
        long hours = ServerSettingsData.get(player.server).getInt(ServerSetting.WAR_HOURS);
        // The end is a long in milliseconds, for example 48 hours gives now plus 172,800,000.
        wars.add(new War(self.id(), target.id(), now, now + hours * 3_600_000L));

        self.log("ixvaria.log.war_declared", CountryService.actor(player), target.name());
        target.log("ixvaria.log.war_received", self.name());
        WarAnnouncer.declared(player.server, self.name(), target.name(), hours);
        refresh(player.server, self, target);

        return Component.translatable("ixvaria.msg.war_started", target.name());
    }

    /**
     * The first side to propose only sets its own flag. The war ends as a peace when the other
     * side proposes too.
     */
    public static Component peace(ServerPlayer player, String targetName) throws CountryException {
        Country self = CountryService.require(player, Permission.DIPLOMACY);
        War war = war(player, self, targetName);
        Country enemy = CountryData.get(player.server).get(war.enemyOf(self.id()));

        if (war.proposePeace(self.id())) {
            end(player.server, war, "ixvaria.msg.war_peace");
            return Component.translatable("ixvaria.msg.peace_signed", enemy.name());
        }

        // proposePeace changed a War held by WarData without WarData knowing, so it is marked
        // dirty here so that the flag is saved.
        WarData.get(player.server).setDirty();
        CountryService.notifyMembers(player.server, enemy,
                Component.translatable("ixvaria.msg.peace_proposed", self.name()).withStyle(ChatFormatting.AQUA));
        refresh(player.server, self, enemy);

        return Component.translatable("ixvaria.msg.peace_requested", enemy.name());
    }

    /**
     * Uses CountryService.led, not a permission check, to find the player's country. The enemy is
     * announced as the winner before the war is ended.
     */
    public static Component surrender(ServerPlayer player, String targetName) throws CountryException {
        Country self = CountryService.led(player);
        War war = war(player, self, targetName);
        Country enemy = CountryData.get(player.server).get(war.enemyOf(self.id()));

        self.log("ixvaria.log.surrendered", enemy.name());
        enemy.log("ixvaria.log.enemy_surrendered", self.name());
        WarOutcome.announce(player.server, war, enemy.id());
        end(player.server, war, "ixvaria.msg.war_surrender");

        return Component.translatable("ixvaria.msg.surrendered", enemy.name());
    }

    /**
     * The war is removed even when one of its countries no longer exists. In that case the logs,
     * announcement and refresh are skipped.
     */
    public static void end(MinecraftServer server, War war, String reasonKey) {
        WarData.get(server).remove(war);

        CountryData data = CountryData.get(server);
        Country attacker = data.get(war.attacker());
        Country defender = data.get(war.defender());
        if (attacker == null || defender == null) {
            return;
        }

        attacker.log("ixvaria.log.war_ended", defender.name());
        defender.log("ixvaria.log.war_ended", attacker.name());
        WarAnnouncer.ended(server, attacker.name(), defender.name(), reasonKey);
        refresh(server, attacker, defender);
    }

    /** Ends wars whose time is up. */
    public static void onTick(MinecraftServer server) {
        // Expiry is checked only on ticks that are multiples of CHECK_INTERVAL, so a war can
        // outlast its end by up to about ten seconds.
        if (server.getTickCount() % CHECK_INTERVAL != 0) {
            return;
        }

        long now = System.currentTimeMillis();
        // Expired wars are collected into a separate list first, because end removes them from the
        // list that all() views.
        List<War> expired = WarData.get(server).all().stream()
                .filter(w -> w.end() <= now)
                .toList();

        for (War war : expired) {
            end(server, war, "ixvaria.msg.war_timeout");
        }
    }

    /**
     * Throws if there is no war in either direction between the player's country and the named
     * country.
     */
    private static War war(ServerPlayer player, Country self, String targetName) throws CountryException {
        Country target = CountryService.byName(player.server, targetName);
        War war = WarData.get(player.server).between(self.id(), target.id());
        if (war == null) {
            throw new CountryException("ixvaria.error.not_at_war", target.name());
        }
        return war;
    }

    private static void refresh(MinecraftServer server, Country a, Country b) {
        CountryService.changed(server, a);
        CountryService.changed(server, b);
    }
}
