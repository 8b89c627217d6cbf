/*
 * Runs chunk captures, at most one per attacking player, held in a static map keyed by that
 * player's UUID. start checks that the player stands in a chunk owned by a country at war with
 * their own. It then records a capture that needs CAPTURE_SECONDS times 20 progress ticks and
 * warns the defender's members. Each onTick call walks the map and drops captures that check
 * rejects. It pauses captures while a living defender member stands in the chunk, and adds one
 * tick to the rest. A capture that reaches its target is removed, and complete hands the claim to
 * the attacker.
 */
package com.ixvaria.war;

import com.ixvaria.admin.ModerationLog;
import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.country.ClaimData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryException;
import com.ixvaria.country.CountryService;
import com.ixvaria.country.Permission;
import com.ixvaria.country.PlotService;
import com.ixvaria.network.IxvariaNetwork;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** Server-authoritative chunk capture: stand alone in enemy territory to take it. */
public final class CaptureService {

    /**
     * Keyed by the attacking player's UUID, so start rejects a second capture by the same player,
     * even in another chunk.
     */
    private static final Map<UUID, Capture> CAPTURES = new HashMap<>();

    private CaptureService() {
    }

    /**
     * The chunk, dimension and both country ids are fixed at start. Required and progress count
     * ticks, and progress only grows while no defender member is present.
     */
    private static final class Capture {
        final ChunkPos chunk;
        final ResourceKey<Level> dimension;
        final UUID attacker;
        final UUID defender;
        final int required;
        int progress;

        Capture(ChunkPos chunk, ResourceKey<Level> dimension, UUID attacker, UUID defender, int required) {
            this.chunk = chunk;
            this.dimension = dimension;
            this.attacker = attacker;
            this.defender = defender;
            this.required = required;
        }
    }

    /**
     * Needs the CAPTURE permission. The capture is measured against the chunk the player stands in
     * at this call.
     */
    public static Component start(ServerPlayer player) throws CountryException {
        Country self = CountryService.require(player, Permission.CAPTURE);
        ChunkPos chunk = player.chunkPosition();
        UUID owner = ClaimData.get(player.serverLevel()).owner(chunk.toLong());

        // A null owner means the chunk is unclaimed. atWar matches the war whichever side declared
        // it.
        if (owner == null || !WarData.get(player.server).atWar(self.id(), owner)) {
            throw new CountryException("ixvaria.error.capture_not_enemy");
        }
        if (CAPTURES.containsKey(player.getUUID())) {
            throw new CountryException("ixvaria.error.capture_running");
        }

        int seconds = ServerSettingsData.get(player.server).getInt(ServerSetting.CAPTURE_SECONDS);
        // Seconds become ticks at 20 per second, for example 30 seconds gives required 600.
        CAPTURES.put(player.getUUID(), new Capture(chunk, player.level().dimension(), self.id(), owner, seconds * 20));

        Country defender = CountryData.get(player.server).get(owner);
        CountryService.notifyMembers(player.server, defender, Component.translatable("ixvaria.msg.capture_alert",
                self.name(), chunk.x, chunk.z).withStyle(ChatFormatting.RED));

        return Component.translatable("ixvaria.msg.capture_started", seconds);
    }

    public static void onTick(MinecraftServer server) {
        if (CAPTURES.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, Capture>> iterator = CAPTURES.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, Capture> entry = iterator.next();
            // The lookup gives null for a player who is offline, and check then fails the capture,
            // so logging out ends it.
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            Capture capture = entry.getValue();

            // Entries are removed through the iterator, because removing them from the map during
            // the loop would break the iteration.
            String abort = check(server, player, capture);
            if (abort != null) {
                if (player != null) {
                    player.displayClientMessage(Component.translatable(abort).withStyle(ChatFormatting.RED), true);
                }
                iterator.remove();
                continue;
            }

            // The player is not null here, because check returned null. A contested capture keeps
            // its progress and neither gains nor loses ticks.
            if (defenderPresent(server, player.serverLevel(), capture)) {
                // The contested notice goes out only on ticks where the server tick count is a
                // multiple of 10.
                if (server.getTickCount() % 10 == 0) {
                    player.displayClientMessage(Component.translatable("ixvaria.msg.capture_contested")
                            .withStyle(ChatFormatting.GOLD), true);
                }
                continue;
            }

            capture.progress++;
            if (capture.progress >= capture.required) {
                // The entry is removed before complete runs. If complete returns early, the
                // capture is simply gone.
                iterator.remove();
                complete(server, player, capture);
            } else if (capture.progress % 10 == 0) {
                player.displayClientMessage(Component.translatable("ixvaria.msg.capture_progress",
                        capture.progress / 20, capture.required / 20).withStyle(ChatFormatting.YELLOW), true);
            }
        }
    }

    /** @return the translation key of why the capture has to stop, or {@code null} if it goes on. */
    private static String check(MinecraftServer server, ServerPlayer player, Capture capture) {
        if (player == null || !player.isAlive()) {
            return "ixvaria.msg.capture_failed";
        }
        if (!player.level().dimension().equals(capture.dimension)
                || !player.chunkPosition().equals(capture.chunk)) {
            return "ixvaria.msg.capture_left";
        }
        // Peace, surrender or timeout mid-capture aborts it on the next tick, and so does a chunk
        // that is no longer the defender's: released, or taken by another capture.
        if (!WarData.get(server).atWar(capture.attacker, capture.defender)
                || !capture.defender.equals(ClaimData.get(player.serverLevel()).owner(capture.chunk.toLong()))) {
            return "ixvaria.msg.capture_failed";
        }
        return null;
    }

    /**
     * Only players in the given level are checked. check has already made sure that this level's
     * dimension is the capture's. A defender country that no longer exists counts as absent.
     */
    private static boolean defenderPresent(MinecraftServer server, ServerLevel level, Capture capture) {
        Country defender = CountryData.get(server).get(capture.defender);
        if (defender == null) {
            return false;
        }
        for (ServerPlayer other : level.players()) {
            if (other.isAlive() && defender.isMember(other.getUUID()) && other.chunkPosition().equals(capture.chunk)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing if either country no longer exists. Otherwise it gives the claim to the
     * attacker, drops the defender's plot data for the chunk and broadcasts the new owner. It then
     * writes both country logs, notifies both sides, records a moderation entry and marks both
     * countries changed.
     */
    private static void complete(MinecraftServer server, ServerPlayer player, Capture capture) {
        CountryData data = CountryData.get(server);
        Country attacker = data.get(capture.attacker);
        Country defender = data.get(capture.defender);
        if (attacker == null || defender == null) {
            return;
        }

        ServerLevel level = player.serverLevel();
        ClaimData.get(level).set(capture.chunk.toLong(), attacker.id());
        PlotService.forgetChunk(defender, level, capture.chunk.toLong());
        IxvariaNetwork.broadcastClaim(level, capture.chunk.toLong(), attacker.id());

        attacker.log("ixvaria.log.captured", CountryService.actor(player), defender.name(),
                String.valueOf(capture.chunk.x), String.valueOf(capture.chunk.z));
        defender.log("ixvaria.log.lost_chunk", attacker.name(),
                String.valueOf(capture.chunk.x), String.valueOf(capture.chunk.z));

        Component message = Component.translatable("ixvaria.msg.captured",
                        attacker.name(), defender.name(), capture.chunk.x, capture.chunk.z)
                .withStyle(ChatFormatting.GOLD);
        CountryService.notifyMembers(server, attacker, message);
        CountryService.notifyMembers(server, defender, message);
        ModerationLog.record(server, attacker.name() + " captured chunk " + capture.chunk.x + "," + capture.chunk.z
                + " from " + defender.name());

        CountryService.changed(server, attacker);
        CountryService.changed(server, defender);
    }
}
