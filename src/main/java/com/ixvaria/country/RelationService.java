/*
 * Changes diplomatic relations between the player's country and another country by name, and
 * manages the trust list for non-members. Each relation command checks permission, uses other to
 * resolve the target, then writes the relation on both sides with setBoth. It logs on both
 * countries and announces to both memberships, and announce also marks both changed. An alliance
 * takes two steps: the first ally call stores a request on the caller's country, and when the
 * other country later calls ally back, that stored request completes the alliance.
 */
package com.ixvaria.country;

import com.mojang.authlib.GameProfile;
import com.ixvaria.war.WarData;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;

/**
 * Alliances, neutrality, enemies, and member trust.  Relations are set both
 * ways: declaring ally posts a request that the other country confirms with
 * its own "ally" command; neutrality returns both sides to the default.
 */
public final class RelationService {

    private RelationService() {
    }

    /**
     * Requires DIPLOMACY. An existing alliance or an active war stops the request.
     */
    public static Component ally(ServerPlayer player, String targetName) throws CountryException {
        Country self = CountryService.require(player, Permission.DIPLOMACY);
        Country target = other(player, self, targetName);
        if (self.relation(target.id()) == Relation.ALLY) {
            throw new CountryException("ixvaria.error.already_allies", target.name());
        }
        // No alliance with a country we are at war with.
        if (WarData.get(player.server).atWar(self.id(), target.id())) {
            throw new CountryException("ixvaria.error.at_war", target.name());
        }

        // The target already asked us, so this call accepts that request and forms the alliance on
        // both sides at once.
        if (target.allyRequests().contains(self.id())) {
            setBoth(self, target, Relation.ALLY);
            log(self, target, "ixvaria.log.alliance", player);
            announce(player.server, self, target,
                    Component.translatable("ixvaria.msg.alliance_formed", self.name(), target.name()),
                    ChatFormatting.GREEN);
            return Component.translatable("ixvaria.msg.alliance_formed", self.name(), target.name());
        }

        // No request from the target yet, so one is stored on our side and the target's members
        // are told.
        self.requestAlliance(target.id());
        CountryService.notifyMembers(player.server, target,
                Component.translatable("ixvaria.msg.alliance_proposed", self.name())
                        .withStyle(ChatFormatting.AQUA));
        // Both countries are marked changed because the request concerns both of them.
        CountryService.changed(player.server, self);
        CountryService.changed(player.server, target);
        return Component.translatable("ixvaria.msg.alliance_requested", target.name());
    }

    public static Component neutral(ServerPlayer player, String targetName) throws CountryException {
        Country self = CountryService.require(player, Permission.DIPLOMACY);
        Country target = other(player, self, targetName);
        // A war is not ended by declaring neutrality.
        if (WarData.get(player.server).atWar(self.id(), target.id())) {
            throw new CountryException("ixvaria.error.at_war", target.name());
        }
        setBoth(self, target, Relation.NEUTRAL);
        log(self, target, "ixvaria.log.neutral", player);
        announce(player.server, self, target,
                Component.translatable("ixvaria.msg.now_neutral", self.name(), target.name()),
                ChatFormatting.GRAY);
        return Component.translatable("ixvaria.msg.now_neutral", self.name(), target.name());
    }

    public static Component enemy(ServerPlayer player, String targetName) throws CountryException {
        Country self = CountryService.require(player, Permission.DIPLOMACY);
        Country target = other(player, self, targetName);
        // Enemy status can be set straight from ALLY and does not depend on war state.
        if (self.relation(target.id()) == Relation.ENEMY) {
            throw new CountryException("ixvaria.error.already_enemies", target.name());
        }
        setBoth(self, target, Relation.ENEMY);
        log(self, target, "ixvaria.log.enemy", player);
        announce(player.server, self, target,
                Component.translatable("ixvaria.msg.now_enemies", self.name(), target.name()),
                ChatFormatting.RED);
        return Component.translatable("ixvaria.msg.now_enemies", self.name(), target.name());
    }

    /** Marks/unmarks a non-member player as trusted by the country. */
    public static Component trust(ServerPlayer player, String name, boolean value)
            throws CountryException {
        // Trust takes the separate TRUST permission. The player can be online or known only from
        // the profile cache.
        Country country = CountryService.require(player, Permission.TRUST);
        GameProfile profile = profile(player.server, name);
        // A member of this country cannot also be marked trusted.
        if (country.isMember(profile.getId())) {
            throw new CountryException("ixvaria.error.already_member_of", profile.getName());
        }
        country.setTrusted(profile.getId(), value);
        country.log(value ? "ixvaria.log.trusted" : "ixvaria.log.untrusted",
                CountryService.actor(player), profile.getName());
        CountryService.changed(player.server, country);
        return Component.translatable(value ? "ixvaria.msg.trusted" : "ixvaria.msg.untrusted",
                profile.getName());
    }

    /** Strips all relations with a country that disappeared. */
    public static void forget(MinecraftServer server, Country gone) {
        // Every remaining country drops its relations with the vanished one, then every war
        // involving it is removed.
        for (Country country : CountryData.get(server).all()) {
            country.forget(gone.id());
        }
        WarData.get(server).removeAll(gone.id());
    }

    private static Country other(ServerPlayer player, Country self, String name) throws CountryException {
        Country target = CountryService.byName(player.server, name);
        // Ids are compared, so a country cannot target itself even under a differently written
        // name.
        if (target.id().equals(self.id())) {
            throw new CountryException("ixvaria.error.same_country");
        }
        return target;
    }

    /**
     * A relation is always written on both sides, so each country sees the same status for the
     * other.
     */
    private static void setBoth(Country a, Country b, Relation relation) {
        a.setRelation(b.id(), relation);
        b.setRelation(a.id(), relation);
    }

    private static void log(Country a, Country b, String key, ServerPlayer player) {
        a.log(key, CountryService.actor(player), b.name());
        b.log(key, CountryService.actor(player), a.name());
    }

    private static void announce(MinecraftServer server, Country a, Country b,
                                 Component message, ChatFormatting color) {
        // copy() gives a mutable component, which withStyle needs. Both memberships get the same
        // coloured message.
        Component styled = message.copy().withStyle(color);
        CountryService.notifyMembers(server, a, styled);
        CountryService.notifyMembers(server, b, styled);
        CountryService.changed(server, a);
        CountryService.changed(server, b);
    }

    private static GameProfile profile(MinecraftServer server, String name) throws CountryException {
        // The name is trimmed. An online player is found first, then the server's profile cache.
        // The cache may be null, and a name found in neither gives unknown_player.
        ServerPlayer online = server.getPlayerList().getPlayerByName(name.trim());
        if (online != null) {
            return online.getGameProfile();
        }
        GameProfileCache cache = server.getProfileCache();
        return (cache == null ? Optional.<GameProfile>empty() : cache.get(name.trim()))
                .orElseThrow(() -> new CountryException("ixvaria.error.unknown_player", name.trim()));
    }
}
