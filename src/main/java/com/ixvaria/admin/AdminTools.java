package com.ixvaria.admin;

import com.ixvaria.country.ClaimData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryException;
import com.ixvaria.country.CountryService;
import com.ixvaria.country.LevelRules;
import com.ixvaria.country.PlotService;
import com.ixvaria.country.Territory;
import com.ixvaria.network.AdminLogsPayload;
import com.ixvaria.network.Packets;
import com.ixvaria.network.IxvariaNetwork;
import com.ixvaria.war.WarData;
import com.ixvaria.war.WarService;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The actions admins trigger from the admin GUI and {@code /territoriaadmin}. {@link #run}
 * checks the admin permission itself; the individual actions do not.
 *
 * <p>Side: server.
 */
public final class AdminTools {

    /** Lines of moderation log sent to the panel. */
    private static final int LOG_LINES = 200;


    /** One admin button. */
    public enum Tool {
        BYPASS, RELOAD, LOGS, UNCLAIM_HERE, CLAIM_HERE, TELEPORT,
        SET_BALANCE, SET_LEVEL, END_WARS, DELETE,
    }

    private AdminTools() {}

    /**
     * Runs a button. The numeric argument is only used by {@code SET_BALANCE} and
     * {@code SET_LEVEL}.
     *
     * @return the reply to show in chat, or null when no chat line is wanted, which is the
     *         case for anything that sent its result to the panel instead.
     */
    public static Component run(ServerPlayer player, Tool tool, String countryName, long arg)
            throws CountryException {
        // This is the only permission check on the GUI path. The public actions below rely on it,
        // or on the requires in /territoriaadmin.
        if (!AdminService.isAdmin(player)) throw new CountryException("ixvaria.error.no_permission");
        MinecraftServer server = player.server;
        Component result = switch (tool) {
            case BYPASS -> {
                Component message = AdminBypass.toggle(player);
                // Tell the panel too, so it shows the new state.
                AdminService.sync(player);
                yield message;
            }
            case RELOAD -> reload(server);
            case LOGS -> { sendLogs(player); yield null; }
            case UNCLAIM_HERE -> unclaimHere(player);
            // The country is looked up only in the cases that need it. BYPASS, RELOAD, LOGS and
            // UNCLAIM_HERE ignore countryName and cannot fail on an unknown name.
            case CLAIM_HERE -> claimHere(player, country(server, countryName));
            case TELEPORT -> teleport(player, country(server, countryName));
            case SET_BALANCE -> setBalance(server, country(server, countryName), arg);
            // The 0 to 5 range check is done inside setLevel.
            case SET_LEVEL -> setLevel(server, country(server, countryName), (int) arg);
            case END_WARS -> endWars(server, country(server, countryName));
            case DELETE -> delete(server, country(server, countryName));
        };
        // BYPASS is skipped because toggle already records it. Viewing the logs is not recorded. A
        // thrown CountryException skips this entry. countryName must be non-null because isEmpty
        // is called on it.
        if (tool != Tool.LOGS && tool != Tool.BYPASS) {
            ModerationLog.record(server,
                    player.getGameProfile().getName() + " used admin tool " + tool.name().toLowerCase()
                            + (countryName.isEmpty() ? "" : " on " + countryName)
                            + (tool == Tool.SET_BALANCE || tool == Tool.SET_LEVEL ? " = " + arg : ""));
        }
        return result;
    }

    private static Country country(MinecraftServer server, String name) throws CountryException {
        return CountryService.byName(server, name);
    }

    /** Re-reads the server settings and the server logo, then resyncs every player. */
    public static Component reload(MinecraftServer server) {
        // Both reloads run before syncAll, so players receive the new values and logo state.
        ServerSettingsData.reload();
        ServerLogo.reload(server);
        AdminService.syncAll(server);
        return Component.translatable("ixvaria.admin.reloaded");
    }

    /** Sends the recent moderation log to one admin. */
    public static void sendLogs(ServerPlayer player) {
        var lines = ModerationLog.recent(player.server);
        Packets.toPlayer(player,
                new AdminLogsPayload(
                        lines.subList(0, Math.min(LOG_LINES, lines.size()))));
    }

    /** Deletes a country outright, land and all, through the normal disband path. */
    public static Component delete(MinecraftServer server, Country country) {
        CountryService.disband(server, country);
        return Component.translatable("ixvaria.msg.dissolved", country.name());
    }

    /**
     * Attributes the admin's current chunk to a country and broadcasts, wherever it sat before.
     *
     * <p>Any plot the previous owner had in the chunk is released first.
     */
    public static Component claimHere(ServerPlayer player, Country country) {
        ServerLevel level = player.serverLevel();
        // The chunk is packed into one long. This is the key ClaimData and broadcastClaim both
        // use.
        long chunk = player.chunkPosition().toLong();
        // Must run before set, because release reads the previous owner from ClaimData and set
        // overwrites it.
        release(level, chunk);
        ClaimData.get(level).set(chunk, country.id());
        IxvariaNetwork.broadcastClaim(level, chunk, country.id());
        // The previous owner is marked changed in release and the new owner here. Reclaiming a
        // country's own chunk still forgets its plot there.
        CountryService.changed(level.getServer(), country);
        return Component.translatable("ixvaria.msg.claimed", country.name());
    }

    /** Unclaims the admin's current chunk, retracting any plot the previous owner had there. */
    public static Component unclaimHere(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        long chunk = player.chunkPosition().toLong();
        release(level, chunk);
        // A null owner marks the chunk unclaimed. Only the previous owner, handled in release, is
        // marked changed.
        ClaimData.get(level).set(chunk, null);
        IxvariaNetwork.broadcastClaim(level, chunk, null);
        return Component.translatable("ixvaria.msg.unclaimed");
    }

    /** Retracts whatever plot the current owner may have inside a chunk about to change hands. */
    private static void release(ServerLevel level, long chunk) {
        UUID previous = ClaimData.get(level).owner(chunk);
        // An owner UUID with no matching country in CountryData leaves nothing to retract.
        Country owner = previous == null ? null
                : CountryData.get(level.getServer()).get(previous);
        if (owner == null) return;
        PlotService.forgetChunk(owner, level, chunk);
        CountryService.changed(level.getServer(), owner);
    }

    /** Sends the admin to a country's land without requiring membership. */
    public static Component teleport(ServerPlayer player, Country country) throws CountryException {
        ServerLevel level = player.serverLevel();
        // spot is {x, z} in this level, or null when the country has no land here.
        int[] spot = Territory.spot(country, level);
        if (spot == null) throw new CountryException("ixvaria.admin.error.no_land", country.name());
        // MOTION_BLOCKING_NO_LEAVES puts the admin on the first solid or fluid surface, ignoring
        // leaves, rather than on a tree canopy.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                spot[0], spot[1]);
        // Adding 0.5 centres the admin in the block. Facing is kept.
        player.teleportTo(level, spot[0] + 0.5, y, spot[1] + 0.5, player.getYRot(), player.getXRot());
        return Component.translatable("ixvaria.msg.teleported", country.name());
    }

    /** Sets a treasury outright by paying in or out the difference. */
    public static Component setBalance(MinecraftServer server, Country country, long amount)
            throws CountryException {
        // The allowed range is 0 to 1,000,000,000 inclusive. The command parser already rejects
        // negatives but has no upper bound.
        if (amount < 0 || amount > 1000000000L) {
            throw new CountryException("ixvaria.error.bad_amount");
        }
        // Only the difference is passed. A balance of 300 set to 1000 receives 700; set to 100 it
        // receives -200.
        country.receive("admin", amount - country.balance(), "ixvaria.bank.admin");
        CountryService.changed(server, country);
        return Component.translatable("ixvaria.admin.balance_set", country.name(), amount);
    }

    /** Sets a level directly, without cost or requirements. */
    public static Component setLevel(MinecraftServer server, Country country, int level)
            throws CountryException {
        // Same range as the setlevel command parser.
        if (level < 0 || level > LevelRules.MAX_LEVEL) {
            throw new CountryException("ixvaria.admin.error.range", 0, LevelRules.MAX_LEVEL);
        }
        country.setLevel(level);
        CountryService.changed(server, country);
        return Component.translatable("ixvaria.admin.level_set", country.name(), level);
    }

    /** Ends every war involving a country. */
    public static Component endWars(MinecraftServer server, Country country) {
        // Iterates a snapshot, so the loop is unaffected if ending a war removes it from WarData.
        for (var war : List.copyOf(WarData.get(server).of(country.id()))) {
            WarService.end(server, war, "ixvaria.msg.war_admin");
        }
        return Component.translatable("ixvaria.admin.wars_ended", country.name());
    }
}
