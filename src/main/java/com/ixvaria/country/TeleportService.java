package com.ixvaria.country;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.permission.IxvariaPermissions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Teleportation to the country capital and to warps. Applies the server-wide cooldown
 * and warm-up settings.
 */
public final class TeleportService {
    /** Max distance moved during warm-up before cancelling. */
    private static final double MOVE_TOLERANCE = 0.3;

    private record Pending(Vec3 start, int ticksLeft, Runnable arrival) {
    }

    private static final Map<UUID, Pending> PENDING = new HashMap<>();
    /** Last successful teleport time, for the cooldown. */
    private static final Map<UUID, Long> LAST_USE = new HashMap<>();

    private TeleportService() {
    }

    /**
     * Starts (or performs) a teleport to the country's capital. Returns null
     * when it fires immediately, or a message when a warm-up is running and
     * the teleport happens later.
     */
    public static Component request(ServerPlayer player) throws CountryException {
        IxvariaPermissions.require(player, IxvariaPermissions.HOME);
        Country country = CountryService.require(player, Permission.HOME);
        if (country.capital() == null) {
            throw new CountryException("ixvaria.error.no_capital");
        }
        return travel(player, () -> {
            // Re-resolve: the country may have changed during the warm-up.
            Country now = CountryData.get(player.server).ofPlayer(player.getUUID());
            if (now != null) {
                teleport(player, now);
            }
        });
    }

    /**
     * Runs {@code arrival} now, or after the warm-up unless the player moves or is hurt, with the
     * cooldown applied. Returns null when it ran immediately, else the warm-up message.
     */
    public static Component travel(ServerPlayer player, Runnable arrival) throws CountryException {
        ServerSettingsData settings = ServerSettingsData.get(player.server);
        boolean bypass = IxvariaPermissions.has(player, IxvariaPermissions.BYPASS_COOLDOWN);

        // The setting is in seconds, for example 30 becomes 30000 ms.
        long cooldownMs = bypass ? 0 : 1000L * settings.getInt(ServerSetting.TELEPORT_COOLDOWN);
        // The default of 0 means no cooldown for a first use. LAST_USE is kept only in memory, so
        // it resets on restart.
        long last = LAST_USE.getOrDefault(player.getUUID(), 0L);
        long remaining = last + cooldownMs - System.currentTimeMillis();
        if (remaining > 0) {
            throw new CountryException("ixvaria.error.teleport_cooldown",
                    (remaining + 999) / 1000);
        }

        int warmup = bypass ? 0 : settings.getInt(ServerSetting.TELEPORT_WARMUP);
        if (warmup <= 0) {
            arrival.run();
            // A null return means the teleport has already happened. Callers must handle null.
            return null;
        }
        // The warm-up is converted from seconds to ticks, for example 3 becomes 60. A new request
        // replaces any running warm-up and resets the start point.
        PENDING.put(player.getUUID(), new Pending(player.position(), warmup * 20, arrival));
        return Component.translatable("ixvaria.msg.teleport_warmup", warmup);
    }

    public static void onTick(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }
        var it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            Pending pending = entry.getValue();
            // The distance is three-dimensional, so falling or jumping more than 0.3 blocks also
            // cancels. A player who went offline is dropped without a message.
            if (player == null || player.position().distanceTo(pending.start()) > MOVE_TOLERANCE) {
                if (player != null) {
                    player.displayClientMessage(Component.translatable("ixvaria.msg.teleport_cancelled")
                            .withStyle(ChatFormatting.RED), true);
                }
                it.remove();
                continue;
            }
            int left = pending.ticksLeft() - 1;
            if (left <= 0) {
                it.remove();
                pending.arrival().run();
            } else {
                entry.setValue(new Pending(pending.start(), left, pending.arrival()));
                // Shows whole seconds once per 20 ticks. For example, 40 ticks left shows 2.
                if (left % 20 == 0) {
                    player.displayClientMessage(Component.translatable("ixvaria.msg.teleport_countdown",
                            left / 20).withStyle(ChatFormatting.YELLOW), true);
                }
            }
        }
    }

    public static void onDamage(ServerPlayer player) {
        // Any incoming damage cancels the warm-up, whatever its amount or source.
        if (PENDING.remove(player.getUUID()) != null) {
            player.displayClientMessage(Component.translatable("ixvaria.msg.teleport_cancelled")
                    .withStyle(ChatFormatting.RED), true);
        }
    }

    private static void teleport(ServerPlayer player, Country country) {
        CountryMarker capital = country.capital();
        if (capital == null) {
            return;
        }
        // An unparsable or unloaded dimension aborts silently, and no cooldown is recorded.
        ServerLevel level = level(player.server, capital.dimension());
        if (level == null) {
            return;
        }
        // Lands on the topmost motion-blocking block, ignoring leaves. Adding 0.5 centres the
        // player on the block, and their rotation is kept.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                capital.x(), capital.z());
        arrive(player, level, new Vec3(capital.x() + 0.5, y, capital.z() + 0.5), player.getYRot(),
                Component.translatable("ixvaria.msg.teleported", country.name()));
    }

    /** The level of a dimension id such as "minecraft:overworld"; null if unparsable or unloaded. */
    @Nullable
    public static ServerLevel level(MinecraftServer server, String dimension) {
        ResourceLocation dimensionId = ResourceLocation.tryParse(dimension);
        return dimensionId == null ? null :
                server.getLevel(ResourceKey.create(Registries.DIMENSION, dimensionId));
    }

    /** Moves the player there now, starts the cooldown and shows {@code message}. */
    public static void arrive(ServerPlayer player, ServerLevel level, Vec3 pos, float yaw, Component message) {
        player.teleportTo(level, pos.x, pos.y, pos.z, yaw, player.getXRot());
        // The cooldown starts only when a teleport actually happens.
        LAST_USE.put(player.getUUID(), System.currentTimeMillis());
        player.displayClientMessage(message.copy().withStyle(ChatFormatting.GREEN), true);
    }
}
