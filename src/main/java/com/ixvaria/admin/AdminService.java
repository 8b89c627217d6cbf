package com.ixvaria.admin;

import com.ixvaria.country.CountryException;
import com.ixvaria.economy.Economies;
import com.ixvaria.network.AdminInfo;
import com.ixvaria.network.Packets;
import com.ixvaria.network.ServerSettingsPayload;
import com.ixvaria.permission.IxvariaPermissions;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.permission.PermissionAPI;

/**
 * Server side of all server-wide settings: checks who is allowed to read or write them, sends
 * them to players, and saves what admins send back.
 *
 * <p>Who is an admin is itself managed through NeoForge permission nodes, so this works with
 * whatever permission mod the server runs.
 *
 * <p>Side: server.
 */
public final class AdminService {

	private AdminService() {}

	public static boolean isAdmin(ServerPlayer player) {
		return IxvariaPermissions.has(player, IxvariaPermissions.ADMIN);
	}

	/** Throws unless the player is an admin. */
	public static void require(ServerPlayer player) throws CountryException {
		if (!isAdmin(player)) throw new CountryException("ixvaria.error.no_permission");
	}

	/** Applies one change from the GUI, after checking the caller's permission. */
	public static Component set(ServerPlayer player, ServerSetting setting, String value)
			throws CountryException {
		// The permission is checked on every call, not only when the panel opens.
		if (!isAdmin(player)) throw new CountryException("ixvaria.error.no_permission");
		ServerSettingsData.get(player.server).set(setting, value);
		// Resyncs everyone, so non-admins also get their filtered copy of the new value.
		syncAll(player.server);
		return Component.translatable("ixvaria.admin.saved", Component.translatable(setting.key()));
	}

	/** Applies a whole set of {@code ordinal=value} lines at once. */
	public static Component setMany(ServerPlayer player, String lines) throws CountryException {
		if (!isAdmin(player)) throw new CountryException("ixvaria.error.no_permission");
		ServerSettingsData data = ServerSettingsData.get(player.server);

		// Every value is checked before any is applied, so one bad value leaves the rules unchanged.
		Map<ServerSetting, String> changes = new LinkedHashMap<>();
		// Lines with no '=', an empty or non-numeric key, or an out-of-range ordinal are skipped
		// silently. Only a value that fails check aborts the whole batch.
		for (String line : lines.split("\n")) {
			int split = line.indexOf('=');
			if (split <= 0) continue;
			int ordinal;
			try {
				ordinal = Integer.parseInt(line.substring(0, split));
			} catch (NumberFormatException e) {
				continue;
			}
			if (ordinal < 0 || ordinal >= ServerSetting.values().length) continue;
			ServerSetting setting = ServerSetting.values()[ordinal];
			// The value is everything after the first '=', so "3=a=b" gives setting 3 the value
			// "a=b".
			String value = line.substring(split + 1);
			try {
				data.check(setting, value);
			} catch (CountryException e) {
				throw new CountryException("ixvaria.admin.error.in",
						Component.translatable(setting.key()), e.message());
			}
			// A repeated ordinal keeps its last value. The LinkedHashMap keeps first-seen order
			// for the log line.
			changes.put(setting, value);
		}
		// If no line parses, this applies an empty map and the log records 0 rules.
		data.setAll(changes);

		syncAll(player.server);
		ModerationLog.record(player.server, player.getGameProfile().getName() + " changed "
				+ changes.size() + " server rule(s): "
				+ String.join(", ", changes.keySet().stream().map(ServerSetting::configKey).toList()));
		return Component.translatable("ixvaria.admin.saved_many", changes.size());
	}

	/** Pushes the current snapshot to one player. */
	public static void sync(ServerPlayer player) {
		boolean admin = isAdmin(player);

		// This is a copy because it is edited below. It is indexed by ordinal, so it must hold one
		// entry per ServerSetting.
		List<String> values = new ArrayList<>(ServerSettingsData.get(player.server).rawValues());
		if (!admin) {
			// Secrets never reach a non-admin: not masked, absent.
			for (ServerSetting setting : ServerSetting.values()) {
				if (setting.secret()) values.set(setting.ordinal(), "");
			}
		}

		// Economy, permission handler, logo and bypass details go only to admins. Everyone else
		// gets AdminInfo.NONE.
		AdminInfo info = admin
				? new AdminInfo(Economies.active().id(), Economies.availableIds(),
						PermissionAPI.getActivePermissionHandler().toString(),
						Files.exists(ServerLogo.file()),
						AdminBypass.isActive(player))
				: AdminInfo.NONE;

		Packets.toPlayer(player, new ServerSettingsPayload(
				admin, values,
				Economies.usesItems() ? "" : Economies.currencyName().getString(),
				info));
	}

	/** Pushes the snapshot to every connected player. */
	public static void syncAll(MinecraftServer server) {
		server.getPlayerList().getPlayers().forEach(AdminService::sync);
	}

	public static void onLogin(ServerPlayer player) {
		sync(player);
	}
}
