package com.ixvaria.country;

import com.ixvaria.admin.ModerationLog;
import com.ixvaria.network.MenuSync;
import com.ixvaria.permission.IxvariaPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Walks with you and takes the chunks under your feet, as long as you keep going.
 *
 * <p>A jump or a fall can move the player several chunks in one tick — those in between are claimed
 * too, along a line between them, so a hop across a ravine is not a hole in the border.
 *
 * <p>Everything runs through {@link CountryService#claimInPassing}, and the trip stops at the first
 * chunk it cannot take.
 */
public final class AutoClaim {

    /** The largest move between two ticks, in chunks, that still counts as walking. */
    private static final int MAX_STEP = 4;

    /**
     * While chunks are pending, menus are refreshed at most once every 40 ticks.
     */
    private static final int SYNC_TICKS = 40;

    /**
     * Keyed by player UUID, one trip per player, in memory only.
     */
    private static final Map<UUID, Trip> ON = new HashMap<>();

    private static final class Trip {
        private final ResourceKey<Level> dimension;
        @Nullable
        private ChunkPos last;
        @Nullable
        private ChunkPos first;
        @Nullable
        private Country country;
        private int claimed;
        /** Whether members' maps are out of date — synced in passing, not on every chunk. */
        private boolean unsynced;
        private int nextSync;

        private Trip(ResourceKey<Level> dimension) {
            this.dimension = dimension;
        }

        /** Pushes the pending chunks to members' live territory maps. */
        private void syncMenus(MinecraftServer server) {
            // Pending chunks stay flagged when throttled and go out on a later tick, or in finish.
            if (!unsynced || server.getTickCount() < nextSync) return;
            CountryService.changed(server, country);
            unsynced = false;
            nextSync = server.getTickCount() + SYNC_TICKS;
        }
    }

    private AutoClaim() {}

    public static boolean isOn(ServerPlayer player) {
        return ON.containsKey(player.getUUID());
    }

    public static Component toggle(ServerPlayer player) throws CountryException {
        // Removing first makes a second toggle end the trip without any permission check.
        Trip trip = ON.remove(player.getUUID());
        if (trip != null) {
            finish(player, trip);
            return Component.translatable("ixvaria.msg.autoclaim_off");
        }
        // Both the server permission and the country's CLAIM permission are needed, but only to
        // start.
        IxvariaPermissions.require(player, IxvariaPermissions.CLAIM);
        CountryService.require(player, Permission.CLAIM);
        ON.put(player.getUUID(), new Trip(player.serverLevel().dimension()));
        return Component.translatable("ixvaria.msg.autoclaim_on");
    }

    public static void onPlayerTick(ServerPlayer player) {
        Trip trip = ON.get(player.getUUID());
        if (trip == null) return;

        ChunkPos here = player.chunkPosition();
        // Dying, changing dimension, or a move of more than MAX_STEP chunks in one tick ends the
        // trip. For example, going from (0,0) to (5,1) is a distance of 5, which stops it.
        if (player.isDeadOrDying()
                || !trip.dimension.equals(player.serverLevel().dimension())
                || (trip.last != null && trip.last.getChessboardDistance(here) > MAX_STEP)) {
            stop(player, Component.translatable("ixvaria.msg.autoclaim_left"));
            return;
        }
        if (!here.equals(trip.last)) {
            // The first step claims just the ground underfoot. Later steps cover the chunks jumped
            // over as well.
            List<ChunkPos> chunks = trip.last == null ? List.of(here) : path(trip.last, here);
            // Updated before claiming, so a spectator's moves are still tracked without claiming
            // anything.
            trip.last = here;
            // A false result means the trip was already stopped and removed, so there is no sync.
            if (!player.isSpectator() && !claimAll(player, trip, chunks)) return;
        }
        trip.syncMenus(player.server);
    }

    /**
     * Takes the given chunks in order. Chunks that already have an owner are skipped, so crossing
     * claimed land does not stop the trip.
     */
    private static boolean claimAll(ServerPlayer player, Trip trip, List<ChunkPos> chunks) {
        ClaimData claims = ClaimData.get(player.serverLevel());
        int before = trip.claimed;
        for (ChunkPos chunk : chunks) {
            // Any owned chunk is skipped, our own included, and is not counted.
            if (claims.owner(chunk.toLong()) != null) continue;
            try {
                trip.country = CountryService.claimInPassing(player, chunk);
            } catch (CountryException ex) {
                stop(player, Component.translatable("ixvaria.msg.autoclaim_stopped", ex.message()));
                return false;
            }
            if (trip.first == null) trip.first = chunk;
            trip.claimed++;
            trip.unsynced = true;
        }
        // The action-bar progress only appears on ticks that claimed something.
        if (trip.claimed > before) {
            player.displayClientMessage(
                    Component.translatable("ixvaria.msg.autoclaim_progress", trip.claimed), true);
        }
        return true;
    }

    /**
     * Every chunk on the straight line between two, for when a whole tick's movement is more than
     * one chunk. The start is excluded, the end included; steps are spread evenly over both axes.
     */
    public static List<ChunkPos> path(ChunkPos from, ChunkPos to) {
        List<ChunkPos> steps = new ArrayList<>();
        int dx = Math.abs(to.x - from.x), dz = Math.abs(to.z - from.z);
        int x = from.x, z = from.z, sx = 0, sz = 0;
        while (sx < dx || sz < dz) {
            // The step goes to whichever axis's next crossing comes first, and ties go to z. Each
            // step moves one axis, so successive chunks share an edge and the list has dx+dz
            // entries. For example, (0,0) to (2,1) gives (1,0), (1,1), (2,1). Equal ends give an
            // empty list.
            if ((1 + 2 * sx) * dz < (1 + 2 * sz) * dx) {
                x += Integer.signum(to.x - from.x);
                sx++;
            } else {
                z += Integer.signum(to.z - from.z);
                sz++;
            }
            steps.add(new ChunkPos(x, z));
        }
        return steps;
    }

    /** A teleport is not walking — the trip is over. */
    public static void teleported(ServerPlayer player) {
        stop(player, Component.translatable("ixvaria.msg.autoclaim_left"));
    }

    private static void stop(ServerPlayer player, Component reason) {
        Trip trip = ON.remove(player.getUUID());
        // Does nothing without a running trip, so a teleport with auto-claim off is harmless.
        if (trip == null) return;
        finish(player, trip);
        player.sendSystemMessage(reason.copy().withStyle(ChatFormatting.RED));
        MenuSync.sendTo(player, false);
    }

    /** Logs the finished trip once, if it claimed anything. */
    private static void finish(ServerPlayer player, Trip trip) {
        // A trip that claimed nothing is neither logged nor synced.
        if (trip.country == null || trip.first == null) return;
        trip.country.log("ixvaria.log.autoclaimed",
                CountryService.actor(player), String.valueOf(trip.claimed));
        // Also pushes any chunks the throttled sync had not sent yet.
        CountryService.changed(player.server, trip.country);
        ModerationLog.record(player.server, player.getGameProfile().getName() + " auto-claimed "
                + trip.claimed + " chunks from " + trip.first.x + "," + trip.first.z + " ("
                + trip.dimension.location() + ") for " + trip.country.name());
    }

    /**
     * Ends the trip silently, with no chat message.
     */
    public static void onLogout(ServerPlayer player) {
        Trip trip = ON.remove(player.getUUID());
        if (trip != null) finish(player, trip);
    }
}
