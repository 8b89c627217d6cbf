package com.ixvaria.country;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Rental time keeping: warns tenants before their rent runs out, frees the
 * plot when it does, and tells them on login if rent is nearly up.
 *
 * <p>The periodic warning is sent at most once per payment per plot. This
 * state lives in memory only, so a server restart may repeat one warning.
 */
public final class RentReminder {
	/** Checks run once a minute. */
	private static final int INTERVAL = 20 * 60;

	/** Remind about rents expiring inside this window at most. */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Milliseconds in an hour. */
	private static final long HOUR = 60L * 60 * 1000;

	/** plotKey -> expires-at-of-the-payment already reminded about. */
	private static final Map<String, Long> WARNED = new HashMap<>();

	private RentReminder() {
	}

	/** Drives the periodic sweep; called from the server tick. */
	public static void onTick(MinecraftServer server) {
		// 1200 ticks is one minute at 20 ticks per second.
		if (server.getTickCount() % INTERVAL != 0) {
			return;
		}
		long now = System.currentTimeMillis();

		for (Country country : CountryData.get(server).all()) {
			boolean dirty = false;
			for (Plot plot : country.plots().values()) {
				UUID finished = plot.expiredRenter();
				// An ended rent is announced, if the player is online, only on this sweep. The
				// plot is freed either way and is never also warned about.
				if (finished != null) {
					notifyPlayer(server, finished, Component.translatable(
							"ixvaria.msg.rent_ended", plot.name(), country.name())
							.withStyle(ChatFormatting.RED));
					plot.free();
					dirty = true;
					continue;
				}

				UUID renter = plot.renter();
				if (renter == null) {
					continue;
				}
				long left = plot.paidUntil() - now;
				// Warn only inside the window, and only once per payment —
				// re-paying resets paidUntil, which arms the next warning.
				String key = country.id() + "#" + plot.id();
				// The key joins country and plot ids so plots of different countries do not
				// collide. Example: a 7-day term warns from min(1 day, 3.5 days) = 1 day before
				// the end.
				if (left > warnBefore(plot) || WARNED.getOrDefault(key, 0L) == plot.paidUntil()) {
					continue;
				}
				// A warning is recorded only when it was delivered, so an offline renter is
				// retried every minute while inside the window.
				if (notifyPlayer(server, renter, ending(country, plot, now))) {
					WARNED.put(key, plot.paidUntil());
				}
			}
			// Only freeing a plot changes country data. Warnings live in WARNED alone.
			if (dirty) {
				CountryService.changed(server, country);
			}
		}
	}

	/** Tells a returning player that their rent is running out. */
	public static void onLogin(ServerPlayer player) {
		long now = System.currentTimeMillis();
		for (Country country : CountryData.get(player.server).all()) {
			for (Plot plot : country.plots().values()) {
				if (player.getUUID().equals(plot.renter())
						&& plot.paidUntil() - now <= warnBefore(plot)) {
					// A login warning ignores WARNED and does not record itself, so it repeats on
					// each login inside the window.
					player.sendSystemMessage(ending(country, plot, now));
				}
			}
		}
	}

	/**
	 * How early a tenant is warned: a full day before the end — or, on short
	 * rents, half the rent itself, so a 1-hour rental is not reminded a day in
	 * advance of an hour-long lease.
	 */
	private static long warnBefore(Plot plot) {
		// Example: a 2-hour term warns 1 hour ahead, and a 3-day term warns 1 day ahead.
		return Math.min(DAY, plot.term().millis() / 2);
	}

	/** The "your rent ends in Nh" line. */
	private static Component ending(Country country, Plot plot, long now) {
		// Rounds down, with a floor of 1. Example: 150 minutes left shows 2; 20 minutes shows 1.
		long hours = Math.max(1, (plot.paidUntil() - now) / HOUR);
		return Component.translatable(
				"ixvaria.msg.rent_ending", plot.name(), country.name(), hours)
				.withStyle(ChatFormatting.GOLD);
	}

	/** @return true if the player is online and was told */
	private static boolean notifyPlayer(MinecraftServer server, UUID player, Component message) {
		// Offline players get neither the message nor the sound.
		ServerPlayer online = server.getPlayerList().getPlayer(player);
		if (online == null) {
			return false;
		}
		online.sendSystemMessage(message);
		// Volume 0.7 at normal pitch.
		online.playNotifySound(
				SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.MASTER, 0.7F, 1.0F);
		return true;
	}
}
