/*
 * Manages rentable plots inside a country's claimed chunks. Members with the PLOTS permission
 * create, edit and delete plots from a completed wand selection, and players rent or leave plots
 * either by standing on them or by naming a country and plot id. Before create stores a plot, it
 * checks the selection, the field values, chunk ownership, overlaps with other plots and the
 * embassy. The rent and leave entry points share private helpers that end with
 * CountryService.changed and then resend the rentals snapshot through RentalsService. at and
 * hasPlotRights find the plot covering a position, so claim checks can grant access to renters and
 * embassy allies.
 */
package com.ixvaria.country;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.block.IxvariaBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * Plots: rectangular rentable zones inside the country's claims.  The wand
 * selects the area; a renter gets rights on the plot.  Rent is paid upfront
 * to the country's treasury.
 */
public final class PlotService {

    /**
     * Milliseconds in one day (86,400,000), used to turn plot lengths and the look-ahead limit
     * into time spans.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Only create checks this cap, because edit never adds a plot.
     */
    private static final int MAX_PLOTS = 100;
    /**
     * Upper bound on the price of one period. Even at MAX_PERIODS, one payment is at most
     * 12,000,000, which fits easily in a long.
     */
    private static final long MAX_PRICE = 1_000_000;
    /** How many periods can be paid in one transaction. */
    public static final int MAX_PERIODS = 12;
    /** No rental may run further ahead than this from now. */
    public static final int MAX_AHEAD_DAYS = 365;

    /**
     * Pairs a plot with the country that owns it, so the rent and leave helpers know which
     * treasury to credit and which country to mark changed.
     */
    public record Found(Country country, Plot plot) {}

    private PlotService() {
    }

    /**
     * Requires the PLOTS permission. If the inventory has no room, the wand is dropped at the
     * player rather than lost.
     */
    public static Component giveWand(ServerPlayer player) throws CountryException {
        CountryService.require(player, Permission.PLOTS);
        ItemStack wand = new ItemStack(IxvariaBlocks.PLOT_WAND.get());
        if (!player.getInventory().add(wand)) {
            player.drop(wand, false);
        }
        return Component.translatable("ixvaria.msg.plot_wand");
    }

    /** {@code embassy} is the ally whose members get rights on the plot, or null. */
    public static Component create(ServerPlayer player, String name, String description,
                                   long price, int days, @Nullable UUID embassy) throws CountryException {
        Country country = CountryService.require(player, Permission.PLOTS);
        PlotSelection.Selection selection = PlotSelection.get(player);
        // A selection needs both corners before it can define a rectangle.
        if (selection == null || !selection.complete()) {
            throw new CountryException("ixvaria.error.plot_no_selection");
        }
        // The selection must be in the dimension the player is in now, because checkLand reads
        // claims from player.serverLevel().
        if (!selection.dimension().equals(dimension(player))) {
            throw new CountryException("ixvaria.error.plot_other_dimension");
        }
        if (country.plots().size() >= MAX_PLOTS) {
            throw new CountryException("ixvaria.error.plot_limit", MAX_PLOTS);
        }
        checkValues(player, name, description, price, days);

        // The candidate uses id 0 and exists only for the checks below. takePlotId is called only
        // once every check has passed.
        Plot candidate = new Plot(0, selection.dimension(), selection.first(), selection.second(),
                name.trim(), description.trim(), price, new RentTerm(days, PayPeriod.DAY));
        checkLand(player.serverLevel(), country, candidate);
        // Any overlap with an existing plot rejects the new one, and the error names the first
        // clash found.
        for (Plot existing : country.plots().values()) {
            if (existing.overlaps(candidate)) {
                throw new CountryException("ixvaria.error.plot_overlap", existing.name());
            }
        }
        checkEmbassy(country, embassy);

        // Bounds are read back as min and max from the candidate, so the stored plot keeps the
        // same rectangle that was checked.
        Plot plot = new Plot(country.takePlotId(), candidate.dimension(), candidate.min(), candidate.max(),
                candidate.name(), candidate.description(), price, candidate.term());
        plot.setEmbassy(embassy);
        country.plots().put(plot.id(), plot);
        country.log("ixvaria.log.plot_created", CountryService.actor(player),
                plot.name(), plot.size());
        // The used selection is cleared, so the next plot needs a fresh pair of corners.
        PlotSelection.clear(player);
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.plot_created", plot.name(), plot.size());
    }

    /** {@code embassy} is the ally whose members get rights on the plot, or null. */
    public static Component edit(ServerPlayer player, int id, String name, String description,
                                 long price, int days, @Nullable UUID embassy) throws CountryException {
        Country country = CountryService.require(player, Permission.PLOTS);
        // own searches only the player's own country, so an id from another country fails with
        // no_plot.
        Plot plot = own(country, id);
        checkValues(player, name, description, price, days);
        checkEmbassy(country, embassy);
        // A plot that is currently rented cannot be turned into an embassy. Clearing the embassy
        // (null) is always allowed.
        if (embassy != null && plot.renter() != null) {
            throw new CountryException("ixvaria.error.embassy_rented", plot.renterName());
        }
        // The new name is applied first, so both log entries below record the edited name.
        plot.edit(name.trim(), description.trim(), price, new RentTerm(days, PayPeriod.DAY));
        // An entry is logged only when the embassy changes to a different ally. Clearing or
        // keeping the embassy gets no separate entry.
        if (embassy != null && !embassy.equals(plot.embassy())) {
            country.log("ixvaria.log.embassy_opened", CountryService.actor(player),
                    plot.name(), CountryData.get(player.server).get(embassy).name());
        }
        plot.setEmbassy(embassy);
        country.log("ixvaria.log.plot_edited", CountryService.actor(player), plot.name());
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.plot_saved", plot.name());
    }

    public static Component delete(ServerPlayer player, int id) throws CountryException {
        Country country = CountryService.require(player, Permission.PLOTS);
        Plot plot = own(country, id);
        // The plot is removed even while rented, and nothing is refunded to the renter.
        country.plots().remove(id);
        country.log("ixvaria.log.plot_deleted", CountryService.actor(player), plot.name());
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.plot_removed", plot.name());
    }

    /** Rents the plot the player stands on — one period, for themselves. */
    public static Component rent(ServerPlayer player) throws CountryException {
        // Finds the plot that covers the player's block position and rents it for a single period.
        Found found = at(player.serverLevel(), player.blockPosition());
        if (found == null) {
            throw new CountryException("ixvaria.error.no_plot");
        }
        return rent(player, found, 1);
    }

    /**
     * Rents the given plot for any number of periods,
     * charging {@code price x periods} at once.
     */
    public static Component rent(ServerPlayer player, UUID countryId, int plotId,
                                 int periods) throws CountryException {
        return rent(player, find(player, countryId, plotId), periods);
    }

    private static Component rent(ServerPlayer player, Found found,
                                  int periods) throws CountryException {
        Plot plot = found.plot();
        // Embassy plots give rights through the alliance and are never rented.
        if (plot.embassy() != null) {
            throw new CountryException("ixvaria.error.plot_embassy");
        }
        if (periods < 1 || periods > MAX_PERIODS) {
            throw new CountryException("ixvaria.error.plot_periods", MAX_PERIODS);
        }
        UUID existing = plot.renter();
        // Only another player's active rental blocks renting. The current renter can call this
        // again to extend.
        if (existing != null && !existing.equals(player.getUUID())) {
            throw new CountryException("ixvaria.error.plot_taken", plot.renterName());
        }

        // Extend from the end of the current rent: renting again just
        // prolongs it.
        long now = System.currentTimeMillis();
        // Without a renter the base is 0, so Math.max picks now. An expired paidUntil in the past
        // also falls back to now.
        long base = existing == null ? 0 : plot.paidUntil();
        // Example: a 7-day plot with 3 days left, renting 2 periods, gives until = now + 3 + 14
        // days = now + 17 days.
        long until = Math.max(now, base) + (long) periods * plot.days() * DAY;
        // Example: a 30-day plot with 10 days left cannot take 12 more periods, since 10 + 360 =
        // 370 is more than 365.
        if (until - now > MAX_AHEAD_DAYS * DAY) {
            throw new CountryException("ixvaria.error.plot_too_far", MAX_AHEAD_DAYS);
        }

        long price = plot.price() * periods;
        // Payment is taken before any state changes. If takeCurrency throws, the plot and the
        // treasury stay as they were.
        CountryService.takeCurrency(player, price);

        plot.rent(player.getUUID(), player.getGameProfile().getName(), until);
        Country country = found.country();
        // A free plot (price 0) makes no treasury deposit.
        if (price > 0) {
            country.receive(player.getGameProfile().getName(), price, "ixvaria.bank.rent");
        }
        country.log("ixvaria.log.plot_rented", CountryService.actor(player), plot.name());
        CountryService.changed(player.server, country);
        // The renter's rentals view is refreshed with the new paid-until time.
        RentalsService.sendTo(player);
        return Component.translatable("ixvaria.msg.plot_rented", plot.name(),
                (long) periods * plot.days());
    }

    public static Component leave(ServerPlayer player) throws CountryException {
        Found found = at(player.serverLevel(), player.blockPosition());
        // Only the current renter of the plot underfoot can leave it.
        if (found == null || !player.getUUID().equals(found.plot().renter())) {
            throw new CountryException("ixvaria.error.no_plot");
        }
        return leave(player, found);
    }

    /** Cancels the rental of the given plot. */
    public static Component leave(ServerPlayer player, UUID countryId,
                                  int plotId) throws CountryException {
        Found found = find(player, countryId, plotId);
        if (!player.getUUID().equals(found.plot().renter())) {
            throw new CountryException("ixvaria.error.no_plot");
        }
        return leave(player, found);
    }

    /**
     * Frees the plot at once with no refund for time already paid and writes no log entry, then
     * refreshes the leaver's rentals view.
     */
    private static Component leave(ServerPlayer player, Found found) {
        // No refund for unused time.
        found.plot().free();
        CountryService.changed(player.server, found.country());
        RentalsService.sendTo(player);
        return Component.translatable("ixvaria.msg.plot_left", found.plot().name());
    }

    private static Found find(ServerPlayer player, UUID countryId,
                              int plotId) throws CountryException {
        // An unknown country and an unknown plot id both give the same no_plot error.
        Country country = CountryData.get(player.server).get(countryId);
        Plot plot = country == null ? null : country.plots().get(plotId);
        if (plot == null) {
            throw new CountryException("ixvaria.error.no_plot");
        }
        return new Found(country, plot);
    }

    /** The plot under the position in the given level, if any. */
    @Nullable
    public static Found at(ServerLevel level, BlockPos pos) {
        // Only plots of the country that claims the chunk are searched. Because create rejects
        // overlaps, at most one of its plots contains the position.
        UUID owner = ClaimData.get(level).owner(pos);
        Country country = owner == null ? null : CountryData.get(level.getServer()).get(owner);
        if (country == null) {
            return null;
        }
        String dimension = level.dimension().location().toString();
        for (Plot plot : country.plots().values()) {
            if (plot.contains(dimension, pos)) {
                return new Found(country, plot);
            }
        }
        return null;
    }

    /**
     * Whether {@code player} holds the plot of {@code land} at {@code pos} —
     * as the renter, or as a member of an allied embassy's country.
     */
    public static boolean hasPlotRights(ServerLevel level, BlockPos pos, Country land, UUID player) {
        // The first plot containing the position decides the answer. The renter always has rights.
        // Otherwise the embassy country must still be an ALLY of the land at the moment of the
        // check, so an alliance that ended stops granting access.
        String dimension = level.dimension().location().toString();
        for (Plot plot : land.plots().values()) {
            if (!plot.contains(dimension, pos)) {
                continue;
            }
            if (player.equals(plot.renter())) {
                return true;
            }
            UUID embassy = plot.embassy();
            if (embassy != null && land.relation(embassy) == Relation.ALLY) {
                Country ally = CountryData.get(level.getServer()).get(embassy);
                return ally != null && ally.isMember(player);
            }
            // A containing plot that grants this player nothing ends the search with false.
            return false;
        }
        return false;
    }

    /** Drops the country's plots touching the chunk. */
    public static void forgetChunk(Country country, ServerLevel level, long chunk) {
        // chunk is a packed ChunkPos long. Any plot touching it is removed together with its
        // rental, as are plots that only partly lie on the chunk.
        String dimension = level.dimension().location().toString();
        country.plots().values().removeIf(plot -> plot.touches(dimension, chunk));
    }

    private static Plot own(Country country, int id) throws CountryException {
        Plot plot = country.plots().get(id);
        if (plot == null) {
            throw new CountryException("ixvaria.error.no_plot");
        }
        return plot;
    }

    private static void checkValues(ServerPlayer player, String name, String description,
                                    long price, int days) throws CountryException {
        // Checking the trimmed name matches the value that create and edit store. A blank name is
        // rejected.
        if (name.isBlank() || name.trim().length() > Plot.MAX_NAME) {
            throw new CountryException("ixvaria.error.plot_name", Plot.MAX_NAME);
        }
        if (description.trim().length() > Plot.MAX_DESCRIPTION) {
            throw new CountryException("ixvaria.error.plot_description", Plot.MAX_DESCRIPTION);
        }
        // A price of 0 is allowed and makes a free plot.
        if (price < 0 || price > MAX_PRICE) {
            throw new CountryException("ixvaria.error.bad_amount");
        }
        // The longest period comes from the PLOT_DAYS server setting. If that setting is below 1,
        // every length fails.
        int maxDays = ServerSettingsData.get(player.server).getInt(ServerSetting.PLOT_DAYS);
        if (days < 1 || days > maxDays) {
            throw new CountryException("ixvaria.error.plot_days", maxDays);
        }
    }

    private static void checkEmbassy(Country country, @Nullable UUID embassy) throws CountryException {
        // An embassy may only be granted to a country this one currently counts as an ALLY.
        if (embassy != null && country.relation(embassy) != Relation.ALLY) {
            throw new CountryException("ixvaria.error.embassy_not_ally");
        }
    }

    /** Every chunk the rectangle touches must already belong to the country. */
    private static void checkLand(ServerLevel level, Country country, Plot plot) throws CountryException {
        ClaimData claims = ClaimData.get(level);
        // Shifting right by 4 floors a block coordinate to its chunk: x -1 gives chunk -1, x 15
        // gives 0, x 16 gives 1. The loops walk every chunk from min to max.
        for (int cx = plot.min().getX() >> 4; cx <= plot.max().getX() >> 4; cx++) {
            for (int cz = plot.min().getZ() >> 4; cz <= plot.max().getZ() >> 4; cz++) {
                // An unclaimed chunk has no owner, so equals fails and the plot is rejected as
                // outside the land.
                if (!country.id().equals(claims.owner(ChunkPos.asLong(cx, cz)))) {
                    throw new CountryException("ixvaria.error.plot_outside", cx, cz);
                }
            }
        }
    }

    /**
     * Gives the dimension as its resource location string, the same form plots store and at
     * compares against.
     */
    private static String dimension(ServerPlayer player) {
        return player.level().dimension().location().toString();
    }
}
