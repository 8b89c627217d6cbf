package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientWarps;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.country.CountryData;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.MenuAction;
import com.ixvaria.network.MenuPayload;
import com.ixvaria.network.WarpsPayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import standin.Output;

/**
 * Menu actions whose screens have no way in (CountryListScreen, WarpsTab, BoardTab): several countries (J8),
 * board and weekly goals (J14), warps (J24). The client sends them as those screens do.
 */
class ScreenlessActionsJobsTest extends RulesHostTest {

    /** Sends a menu action from the client; returns what it printed and, as "[toast] ...", the feedback shown. */
    private String send(MenuAction action, String text, UUID target, long value) {
        Component before = ClientMenuState.feedback();
        ClientActions.send(action, text, target, value);
        Component toast = ClientMenuState.feedback();
        return String.join("\n", Output.drain()) + (toast == before ? "" : "\n[toast] " + toast.getString());
    }

    private UUID id(String country) {
        return CountryData.get(host.server()).byName(country).id();
    }

    private static CountryDetails.Extra extra() {
        return ClientMenuState.details().extra();
    }

    @Test
    void switchingReachesOnlyTheCountriesOfThePlayer() {
        run("join Alice client", "join Bob", "Alice /country create Rome", "Bob /country create Carthage");
        assertEquals(List.of("Rome"), ClientMenuState.countries().stream().map(MenuPayload.Choice::name).toList());
        assertFalse(ClientMenuState.canAddCountry());
        assertHas(send(MenuAction.SWITCH_COUNTRY, "", id("Rome"), 0), "[toast] You are now acting for Rome.");
        assertHas(send(MenuAction.SWITCH_COUNTRY, "", id("Carthage"), 0), "[toast] You do not belong to that country.");
    }

    @Test
    void boardNoteReachesMembersAndGoalsShowWhenRewarded() throws Exception {
        run("join Alice client", "join Bob", "Alice /country create Rome", "Alice /country invite Bob",
                "Bob /country join Rome");
        assertHas(send(MenuAction.POST_ANNOUNCEMENT, "Meet at the gate", null, 0),
                "[Bob] [Rome] Announcement: Meet at the gate");
        assertEquals("Meet at the gate", extra().announcements().get(0).text());
        assertHas(send(MenuAction.REMOVE_ANNOUNCEMENT, "", null, 0), "[toast] Announcement removed.");
        assertTrue(extra().announcements().isEmpty());
        assertHas(send(MenuAction.REMOVE_ANNOUNCEMENT, "", null, 0), "[toast] That announcement no longer exists.");
        assertHas(send(MenuAction.POST_ANNOUNCEMENT, " ", null, 0),
                "[toast] Announcements must be 1 to 200 characters long.");

        assertTrue(extra().goals().isEmpty());
        configure("{\"goal_reward\": 50}");
        send(MenuAction.REFRESH, "", null, 0);
        // Claims, playtime (two members), deposits, members: this week's counters and targets.
        assertEquals(List.of(new CountryDetails.GoalInfo(0, 0, 5, false), new CountryDetails.GoalInfo(1, 0, 240, false),
                new CountryDetails.GoalInfo(2, 0, 100, false), new CountryDetails.GoalInfo(3, 0, 1, false)),
                extra().goals());
    }

    @Test
    void warpsAreSetOnOwnLandAndStrangersUseOnlyPublicOnes() {
        run("join Alice client", "Alice /country create Rome", "Alice /country claim", "Alice goto 8 64 8");
        assertHas(send(MenuAction.WARP_CREATE, "Gate", null, 0), "[toast] Warp Gate created.");
        send(MenuAction.WARP_CREATE, "Vault", null, 0);
        send(MenuAction.WARP_CREATE, "Old", null, 0);
        assertHas(send(MenuAction.WARP_PUBLIC, "Gate", null, 1), "[toast] The warp Gate is now public.");
        assertHas(send(MenuAction.WARP_DELETE, "Old", null, 0), "[toast] Warp Old deleted.");
        run("Alice goto 40 64 40");
        assertHas(send(MenuAction.WARP_CREATE, "Far", null, 0), "[toast] Warps can only be set on your country's land.");

        run("quit Alice", "join Sten client");
        send(MenuAction.WARPS_REFRESH, "", null, 0);
        assertEquals(List.of("Gate"), ClientWarps.warps().stream().map(WarpsPayload.Entry::name).toList());
        assertHas(send(MenuAction.WARP_TELEPORT, "Vault", id("Rome"), 0), "[toast] The warp Vault is private.");
        assertHas(send(MenuAction.WARP_TELEPORT, "Gate", id("Rome"), 0), "[toast] Teleporting in 5 seconds. Don't move!");
        assertHas(run("tick 100"), "[Sten action bar] Welcome to Gate in Rome.");
        assertEquals(8, host.player("Sten").blockPosition().getX());
    }
}
