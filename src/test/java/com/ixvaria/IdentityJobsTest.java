/*
 * Checks how a country presents itself in a headless host: colour and banner, nametag and tab list
 * prefixes, the sidebar scoreboard and country chat. Each test chains player commands through run
 * and matches the printed lines. Some tests also read server state directly through CountryData,
 * the player objects or the scoreboard. Steps run in order on one host, so a command given too
 * early, such as banner before create, is an expected refusal.
 */
package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvaria.country.CountryData;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Scoreboard;

import org.junit.jupiter.api.Test;

/** How a country shows itself: colour and banner (J9), nametags (J11), sidebar (J12) and country chat (J13). */
class IdentityJobsTest extends HostTest {

    @Test
    void colorAndBanner() {
        // The first banner is refused because Alice has no country yet, "blue" fails the
        // six-hex-digit check, and the second banner is refused because she holds no white banner;
        // the third, with two in hand, works.
        String out = run("join Alice", "Alice /country banner", "Alice /country create Rome",
                "Alice /country color blue", "Alice /country color 1E90FF", "Alice /country banner",
                "Alice hold white_banner 2", "Alice /country banner", "Alice inv");
        assertHas(out, "[Alice] You are not in a country.");
        assertHas(out, "[Alice] Enter a colour as six hex digits, such as 1E90FF.");
        assertHas(out, "[Alice] Country colour changed.");
        // The stored colour is the parsed hex value 0x1E90FF, read back from the country data by
        // name.
        assertEquals(0x1E90FF, CountryData.get(host.server()).byName("Rome").color());
        assertHas(out, "[Alice] Hold a white banner in your main hand.");
        assertHas(out, "[Alice] You made a banner of Rome.");
        // Only one of the two held banners is used: one stays in slot 0 and the dyed banner, light
        // blue for this colour, lands in slot 1.
        assertHas(out, "[Alice inv] 0: 1 minecraft:white_banner (in hand)\n[Alice inv] 1: 1 minecraft:light_blue_banner");
        ItemStack banner = host.player("Alice").getInventory().getItem(1);
        assertEquals("Banner of Rome", banner.get(DataComponents.CUSTOM_NAME).getString());
        // The made banner carries the country in its custom name and has two pattern layers.
        assertEquals(2, banner.get(DataComponents.BANNER_PATTERNS).layers().size());
    }

    @Test
    void nametagAndTabListShowTheCountry() {
        run("join Alice", "join Bob", "Alice /country create Rome");
        // Only members get the "[Rome] " prefix; Bob, not yet in a country, keeps his plain name.
        assertEquals("[Rome] Alice", host.player("Alice").getDisplayName().getString());
        assertEquals("Bob", host.player("Bob").getDisplayName().getString());
        // A player kept in another team (another mod's) gets the tag in the tab list instead.
        Scoreboard scoreboard = host.server().getScoreboard();
        scoreboard.addPlayerToTeam("Bob", scoreboard.addPlayerTeam("staff"));
        run("Alice /country invite Bob", "Bob /country join Rome");
        // Bob is still in the staff team when he joins Rome, so the check reads his tab list name,
        // where the prefix appears for him.
        assertEquals("[Rome] Bob", host.player("Bob").getTabListDisplayName().getString());
        run("Alice /country disband");
        // Disbanding takes the prefix off the former leader's display name.
        assertEquals("Alice", host.player("Alice").getDisplayName().getString());
    }

    @Test
    void sidebarTogglesAndRefreshes() {
        String on = run("join Alice", "Alice /country create Rome", "Alice /country sidebar", "tick 100");
        // Turning the sidebar on adds an objective titled with the country and puts it in the
        // sidebar slot; the first line, line0, has score 8.
        assertHas(on, "[Alice packet] objective add ixvaria_info \"Rome\"\n[Alice packet] display sidebar ixvaria_info");
        assertHas(on, "[Alice packet] score ixvaria_info line0 = 8 \"Role: Leader\"");
        assertHas(on, "[Alice] Country sidebar shown.");
        // After 100 ticks the objective is sent again as a change, which is the periodic refresh.
        assertHas(on, "[Alice packet] objective change ixvaria_info \"Rome\"");
        String off = run("Alice /country sidebar", "tick 100");
        assertHas(off, "[Alice packet] objective remove ixvaria_info");
        assertHas(off, "[Alice] Country sidebar hidden.");
        // Once the sidebar is hidden, further ticks send no score lines for the objective.
        assertLacks(off, "score ixvaria_info");
    }

    @Test
    void countryChatReachesOnlyMembers() {
        // Carl has no country, so his /cc is refused; Bob's /cc reaches Alice tagged with the
        // country, and "/country chat" then sends Bob's plain chat to members only.
        String out = run("join Alice", "join Bob", "join Carl", "Alice /country create Rome",
                "Alice /country invite Bob", "Bob /country join Rome", "Carl /cc hello", "Bob /cc meet at the gate",
                "Bob /country chat", "Bob chat secret plan");
        assertHas(out, "[Carl] You are not in a country.");
        assertHas(out, "[Alice] [Rome] Bob: meet at the gate");
        assertHas(out, "[Alice] [Rome] Bob: secret plan");
        assertHas(out, "[Bob] Country chat on: your messages now go to your country.");
        assertLacks(out, "[Carl] [Rome]");
        // In country chat mode the message never appears in the public <name> form.
        assertLacks(out, "<Bob> secret plan");
        out = run("Bob /country chat", "Bob chat hello all");
        assertHas(out, "[Bob] Country chat off: your messages go to everyone again.");
        // With the mode off, public chat still carries the [Rome] prefix in the sender's name.
        assertHas(out, "[Carl] <[Rome] Bob> hello all");
    }
}
