/*
 * Draws a per-player country sidebar with client-bound scoreboard packets only, without
 * registering an objective on the server scoreboard. The on/off choice lives in persistent player
 * data. The in-memory SHOWN set records which clients already have the objective, which decides
 * between add and change packets. toggle, onLogin and the periodic onTick all draw through show,
 * which rebuilds the lines from IxvariaPlaceholders. hide removes the objective and gives the slot
 * back to the server's own sidebar objective, and onLogout clears SHOWN so the next login sends an
 * add again.
 */
package com.ixvaria.country;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.BlankFormat;
import net.minecraft.network.protocol.game.ClientboundResetScorePacket;
import net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * Optional scoreboard sidebar with core country facts. Toggled per player,
 * stored in the player's persistent data so the choice survives relogging.
 *
 * <p>The sidebar rides a dummy objective that only exists on the client,
 * resent every {@code REFRESH} ticks.</p>
 */
public final class SidebarService {
    private static final String TAG = "ixvaria_sidebar";
    private static final String OBJECTIVE = "ixvaria_info";
    private static final int REFRESH = 100; // ticks
    private static final int MAX_LINES = 8;

    /**
     * Not persisted. It is emptied per player on hide and on logout, so the next show starts with
     * an add.
     */
    private static final Set<UUID> SHOWN = new HashSet<>();
    /**
     * Used only by hide. The removal packet is built from this fixed objective, which carries the
     * same name as the one show adds.
     */
    private static final Objective DUMMY = new Objective(new Scoreboard(), OBJECTIVE,
            ObjectiveCriteria.DUMMY, Component.empty(),
            ObjectiveCriteria.RenderType.INTEGER, false, BlankFormat.INSTANCE);

    private SidebarService() {
    }

    /** Whether the player has the sidebar enabled. */
    public static boolean isOn(ServerPlayer player) {
        // getBoolean gives false for an absent tag, so the sidebar starts off for new players.
        return player.getPersistentData().getBoolean(TAG);
    }

    /** Toggles the sidebar and returns a feedback message. */
    public static Component toggle(ServerPlayer player) {
        // The flag is flipped and applied at once, without waiting for the next refresh.
        boolean on = !player.getPersistentData().getBoolean(TAG);
        player.getPersistentData().putBoolean(TAG, on);
        if (on) {
            show(player);
        } else {
            hide(player);
        }
        return Component.translatable(on ? "ixvaria.msg.sidebar_on" : "ixvaria.msg.sidebar_off");
    }

    private static void show(ServerPlayer player) {
        Country country = CountryData.get(player.server).ofPlayer(player.getUUID());
        // Without a country the title is the generic translated title. Otherwise it is the country
        // name in its colour, in bold.
        Component title = country == null
                ? Component.translatable("ixvaria.sidebar.title")
                : Component.literal(country.name()).withColor(country.color()).withStyle(ChatFormatting.BOLD);
        // Added the first time it is shown, changed afterwards to refresh
        // the title.
        Objective objective = new Objective(new Scoreboard(), OBJECTIVE, ObjectiveCriteria.DUMMY,
                title, ObjectiveCriteria.RenderType.INTEGER, false, BlankFormat.INSTANCE);
        // Set.add returns true only when the UUID was absent, so one call both records the player
        // and tells whether this is the first send.
        boolean first = SHOWN.add(player.getUUID());
        player.connection.send(new ClientboundSetObjectivePacket(objective,
                first ? ClientboundSetObjectivePacket.METHOD_ADD
                      : ClientboundSetObjectivePacket.METHOD_CHANGE));
        if (first) {
            // The display-slot packet goes out only with the add; later refreshes reuse the slot.
            player.connection.send(new ClientboundSetDisplayObjectivePacket(
                    DisplaySlot.SIDEBAR, objective));
        }

        List<Component> lines = lines(player, country);
        for (int i = 0; i < MAX_LINES; i++) {
            // The owners line0 to line7 are fixed names, so each refresh overwrites the same
            // entries. line0 scores 8 and line7 scores 1.
            String owner = "line" + i;
            if (i < lines.size()) {
                // The score number is irrelevant: a fixed descending value
                // keeps the lines in order.
                player.connection.send(new ClientboundSetScorePacket(owner, OBJECTIVE,
                        MAX_LINES - i, Optional.of(lines.get(i)),
                        Optional.empty()));
            } else {
                // Every one of the MAX_LINES slots is visited and unused ones are reset. A sidebar
                // shrinking from 7 lines to the single no-country line clears line1 to line6.
                player.connection.send(new ClientboundResetScorePacket(owner, OBJECTIVE));
            }
        }
    }

    private static void hide(ServerPlayer player) {
        // The removal is sent only if the client was given the objective.
        if (SHOWN.remove(player.getUUID())) {
            player.connection.send(new ClientboundSetObjectivePacket(DUMMY,
                    ClientboundSetObjectivePacket.METHOD_REMOVE));
        }
        // Restore whatever the server put in the slot, if anything.
        Objective own = player.server.getScoreboard().getDisplayObjective(DisplaySlot.SIDEBAR);
        // Null means the server has no sidebar objective of its own, and the slot stays empty
        // after the removal.
        if (own != null) {
            player.connection.send(new ClientboundSetDisplayObjectivePacket(
                    DisplaySlot.SIDEBAR, own));
        }
    }

    private static List<Component> lines(ServerPlayer player, Country country) {
        if (country == null) {
            return List.of(Component.translatable("ixvaria.sidebar.no_country")
                    .withStyle(ChatFormatting.GRAY));
        }
        // Each resolve call looks the country up again. The currency name is fetched once and
        // reused.
        String currency = IxvariaPlaceholders.resolve(player, "currency");
        // Seven entries including a blank spacer, which fits within MAX_LINES.
        return List.of(
                line("ixvaria.sidebar.role", IxvariaPlaceholders.resolve(player, "role")),
                line("ixvaria.sidebar.online",
                        IxvariaPlaceholders.resolve(player, "online") + "/"
                                + IxvariaPlaceholders.resolve(player, "members")),
                Component.empty(),
                line("ixvaria.sidebar.bank", IxvariaPlaceholders.resolve(player, "balance") + " " + currency),
                line("ixvaria.sidebar.claims", IxvariaPlaceholders.resolve(player, "claims")),
                line("ixvaria.sidebar.power", IxvariaPlaceholders.resolve(player, "power")),
                line("ixvaria.sidebar.level", IxvariaPlaceholders.resolve(player, "level")));
    }

    private static Component line(String key, String value) {
        return Component.translatable(key).withStyle(ChatFormatting.GRAY)
                .append(Component.literal(" " + value).withStyle(ChatFormatting.WHITE));
    }

    public static void onTick(MinecraftServer server) {
        // Redraws every 100 ticks, at ticks 0, 100, 200 and so on, so balances and online counts
        // can be up to 100 ticks stale.
        if (server.getTickCount() % REFRESH != 0) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (isOn(player)) {
                show(player);
            }
        }
    }

    public static void onLogin(ServerPlayer player) {
        // SHOWN lost this player on logout, so this show sends an add and the display-slot packet
        // again.
        if (isOn(player)) {
            show(player);
        }
    }

    public static void onLogout(ServerPlayer player) {
        SHOWN.remove(player.getUUID());
    }
}
