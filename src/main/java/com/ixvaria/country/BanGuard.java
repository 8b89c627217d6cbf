package com.ixvaria.country;

import com.ixvaria.admin.AdminBypass;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps banned players off a country's land: every few ticks the player's position is checked, and
 * a banned player is sent back to the last place they were allowed to stand.
 */
public final class BanGuard {

    /**
     * Positions are checked every 5 ticks, not every tick.
     */
    private static final int CHECK_INTERVAL = 5;

    /** How far to look for unbanned ground when throwing someone out of a ban's territory. */
    private static final int SEARCH_CHUNKS = 16;

    private static final Map<UUID, Vec3> LAST_ALLOWED = new HashMap<>();

    private BanGuard() {}

    public static void onPlayerTick(ServerPlayer player) {
        // Spectators are neither expelled nor have their position recorded.
        if (player.tickCount % CHECK_INTERVAL != 0 || player.isSpectator()) return;

        Country land = landBanning(player.serverLevel(), player.blockPosition(), player);
        if (land == null) {
            // Only positions outside banning land are remembered.
            LAST_ALLOWED.put(player.getUUID(), player.position());
            return;
        }
        expel(player, land);
    }

    /** Moves a banned player off the land of the country that banned them. */
    public static void expel(ServerPlayer player, Country land) {
        // The target is the last allowed position; if there is none, or it is banned land too,
        // the nearest unbanned ground is searched instead.
        Vec3 back = LAST_ALLOWED.get(player.getUUID());
        // The remembered spot may have become banning land since it was recorded, so it is checked
        // again.
        if (back == null || landBanning(player.serverLevel(), BlockPos.containing(back), player) != null) {
            back = nearestOutside(player);
        }
        player.teleportTo(back.x, back.y, back.z);
        player.displayClientMessage(
                Component.translatable("ixvaria.msg.you_are_banned", land.name())
                        .withStyle(ChatFormatting.RED),
                true);
    }

    /** The country at {@code pos} that banned the player, or null. */
    private static @Nullable Country landBanning(ServerLevel level, BlockPos pos, ServerPlayer player) {
        UUID owner = ClaimData.get(level).owner(pos);
        // A bypassing admin is never treated as banned.
        if (owner == null || AdminBypass.bypasses(player)) return null;
        Country country = CountryData.get(level.getServer()).get(owner);
        return country != null && country.isBanned(player.getUUID()) ? country : null;
    }

    private static Vec3 nearestOutside(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        int cx = player.chunkPosition().x, cz = player.chunkPosition().z;
        // Rings of growing radius 1 to 16 chunks around the player are tested at each chunk's
        // centre column. The first free chunk in loop order is taken, not the strictly closest
        // one.
        for (int r = 1; r <= SEARCH_CHUNKS; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Ring r holds 8r chunks; the inner ones were already tested at smaller radii.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue; // ring only
                    BlockPos column = new BlockPos((cx + dx) * 16 + 8, 0, (cz + dz) * 16 + 8);
                    if (landBanning(level, column, player) != null) continue;
                    BlockPos top = level.getHeightmapPos(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
                    return Vec3.atBottomCenterOf(top);
                }
            }
        }
        // Nothing found within range: fall back to the world spawn.
        return Vec3.atBottomCenterOf(level.getSharedSpawnPos());
    }

    /**
     * teleportTo stays in the current level, so a spot remembered in another dimension must not be
     * reused.
     */
    public static void onDimensionChange(ServerPlayer player) {
        LAST_ALLOWED.remove(player.getUUID());
    }

    public static void onLogout(ServerPlayer player) {
        LAST_ALLOWED.remove(player.getUUID());
    }
}
