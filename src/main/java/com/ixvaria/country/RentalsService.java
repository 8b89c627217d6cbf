/*
 * Builds a list of every non-embassy plot across all countries, with renter name and paid-until
 * time, and sends it to one player. PlotService calls this after each rent and leave.
 */
package com.ixvaria.country;

import com.ixvaria.network.Packets;
import com.ixvaria.network.RentalsPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Assembles and sends the rentals snapshot: one entry per rentable plot
 * (embassies are not for rent) across every country.
 */
public final class RentalsService {

    private RentalsService() {
    }

    public static void sendTo(ServerPlayer player) {
        UUID me = player.getUUID();
        List<RentalsPayload.Rental> rentals = new ArrayList<>();
        for (Country country : CountryData.get(player.server).all()) {
            for (Plot plot : country.plots().values()) {
                if (plot.embassy() != null) {
                    continue;
                }
                UUID renter = plot.renter();
                // An unrented plot sends an empty renter name and a paid-until of 0. The last flag
                // marks plots the receiving player rents.
                rentals.add(new RentalsPayload.Rental(country.id(), plot.id(), plot.name(),
                        plot.description(), plot.dimension(), plot.min(), plot.max(),
                        plot.price(), plot.days(),
                        renter == null ? "" : plot.renterName(),
                        renter == null ? 0 : plot.paidUntil(),
                        me.equals(renter)));
            }
        }
        Packets.toPlayer(player, new RentalsPayload(rentals));
    }
}
