/*
 * Builds the Extra part of a country's detail sheet on the server from stored country, war and
 * plot data, producing the record that CountryDetails.write serializes. For every other country it
 * picks a relation label. It maps each war to this country's side, resolves trusted players and
 * embassy countries to names, and fills weekly goals only while they are enabled.
 */
package com.ixvaria.network;

import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryService;
import com.ixvaria.country.Plot;
import com.ixvaria.country.PowerService;
import com.ixvaria.country.Relation;
import com.ixvaria.country.WeeklyGoals;
import com.ixvaria.war.WarData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;

/**
 * Assembles the auxiliary data (relations, wars, trusted, power, level, plots, board, goals) of
 * the detail sheet.
 */
final class DetailsExtras {
    /** Relation codes only the rows of this sheet carry (the enum names cover the settled ones). */
    static final String OUTGOING = "OUTGOING";
    /**
     * Set when the other country's request list holds this country's id; OUTGOING covers the
     * reverse case.
     */
    static final String INCOMING = "INCOMING";

    private DetailsExtras() {}

    static CountryDetails.Extra build(MinecraftServer server, Country country) {
        CountryData data = CountryData.get(server);
        List<CountryDetails.RelationInfo> relations = new ArrayList<>();
        for (Country other : data.all()) {
            // The country itself is skipped; the others appear in the order data.all() yields
            // them.
            if (other.id().equals(country.id())) continue;
            Relation relation = country.relation(other.id());
            String state;
            // A settled relation wins over pending requests. When each country holds a request for
            // the other, OUTGOING is checked first and wins.
            if (relation != Relation.NEUTRAL) {
                state = relation.name();
            } else if (country.allyRequests().contains(other.id())) {
                state = OUTGOING;
            } else if (other.allyRequests().contains(country.id())) {
                state = INCOMING;
            } else {
                // Neutral countries with no pending request are left out of the list entirely.
                continue;
            }
            relations.add(new CountryDetails.RelationInfo(other.id(), other.name(), other.color(), state));
        }
        List<CountryDetails.WarInfo> wars = WarData.get(server).of(country.id()).stream().map(w -> {
            Country enemy = data.get(w.enemyOf(country.id()));
            // A war whose enemy is no longer in CountryData still shows, named "?".
            String name = enemy == null ? "?" : enemy.name();
            // attacker is true only when the war's attacker id equals this country's id.
            return new CountryDetails.WarInfo(w.enemyOf(country.id()), name,
                    w.attacker().equals(country.id()), w.end());
        }).toList();
        List<String> trusted = country.trusted().stream()
                .map(id -> CountryService.playerName(server, id)).toList();
        // paidUntil is sent as 0 when the plot has no renter, whatever value the plot stores.
        List<CountryDetails.PlotInfo> plots = country.plots().values().stream()
                .map(plot -> new CountryDetails.PlotInfo(plot.id(), plot.name(), plot.description(),
                        plot.dimension(), plot.min(), plot.max(), plot.price(), plot.days(),
                        plot.renterName(), plot.renter() == null ? 0 : plot.paidUntil(),
                        Optional.ofNullable(plot.embassy()), embassyName(server, plot))).toList();
        // An empty list means goals are off. The counters roll over first, as in WeeklyGoals.add.
        List<CountryDetails.GoalInfo> goals = new ArrayList<>();
        if (WeeklyGoals.enabled()) {
            country.rollGoals(WeeklyGoals.currentWeek());
            for (WeeklyGoals.Goal goal : WeeklyGoals.Goal.values()) {
                goals.add(new CountryDetails.GoalInfo(goal.ordinal(), country.goalProgress(goal),
                        WeeklyGoals.target(country, goal), country.goalDone(goal)));
            }
        }
        // Announcements pass through List.copyOf, so the sent list is an unmodifiable snapshot.
        return new CountryDetails.Extra(relations, wars, trusted,
                PowerService.power(server, country), PowerService.maxClaims(server, country),
                country.tax(), country.roleTaxes(), country.level(), plots,
                List.copyOf(country.announcements()), goals);
    }

    private static String embassyName(MinecraftServer server, Plot plot) {
        // Returns an empty name both when the plot has no embassy and when the embassy id no
        // longer resolves to a country.
        Country ally = plot.embassy() == null ? null : CountryData.get(server).get(plot.embassy());
        return ally == null ? "" : ally.name();
    }
}
