/*
 * Covers membership changes and disbanding on a headless host: invitations, joining, kicking,
 * leaving, and the return of the country chest's items. The chestHolds helper writes diamonds
 * straight into a country's chest through CountryData, so refunds can be checked without a client.
 * Commands run in order and each refused step is expected. The second test also shows that a
 * refund waits for an offline leader's next login.
 */
package com.ixvaria;

import com.ixvaria.country.CountryData;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J6: members join, leave and are kicked; a disbanded country frees its land and refunds its chest. */
class MembersJobsTest extends HostTest {

    /**
     * Replaces slot 0 of the named country's chest with the given number of diamonds, which fills
     * one slot, so the refund message counts 1 stack.
     */
    private void chestHolds(String country, int diamonds) {
        CountryData.get(host.server()).byName(country).chest().setItem(0, new ItemStack(Items.DIAMOND, diamonds));
    }

    @Test
    void membersLeaveAndAreKicked() {
        // Dora already leads Gaul, so her invite fails; Bob as a plain member cannot kick; Alice
        // kicks Carl but as leader cannot leave; once Bob has left he is no longer hers to manage.
        String out = run("join Alice", "join Bob", "join Carl", "join Dora", "Dora /country create Gaul",
                "Alice /country create Rome", "Alice /country invite Dora", "Alice /country invite Bob",
                "Bob /country join Rome", "Alice /country invite Carl", "Carl /country join Rome",
                "Bob /country kick Alice", "Alice /country kick Carl", "Alice /country leave", "Bob /country leave",
                "Alice /country kick Bob", "Alice /country info");
        assertHas(out, "[Alice] Dora already belongs to a country.");
        assertHas(out, "[Bob] You don't have permission to do that.");
        assertHas(out, "[Carl] You were kicked from Rome.");
        assertHas(out, "[Alice] Carl was kicked from the country.");
        assertHas(out, "[Alice] The leader cannot leave: hand over leadership or disband the country.");
        assertHas(out, "[Bob] You left Rome.");
        assertHas(out, "[Alice] Bob is not a member you can manage.");
        // Only Alice remains: 1 member and no claimed chunks.
        assertHas(out, "[Alice] Rome: led by Alice, 1 members, 0 chunks.");
    }

    @Test
    void disbandFreesLandAndRefundsTheChest() {
        run("join Alice", "join Bob", "Alice /country create Rome", "Alice /country claim",
                "Alice /country invite Bob", "Bob /country join Rome");
        chestHolds("Rome", 3);
        // Bob's disband is refused because he is not the leader, while Alice's returns the 3
        // diamonds and frees chunk 0,0, so Bob can found Gaul and claim it.
        String out = run("Bob /country disband", "Alice /country disband", "Alice inv", "Bob /country info",
                "Bob /country create Gaul", "Bob /country claim");
        assertHas(out, "[Bob] Only the leader can do that.");
        assertHas(out, "[Alice] Stacks returned to you from your disbanded country's chest: 1.");
        assertHas(out, "[Alice] The country Rome has been disbanded.");
        assertHas(out, "[Alice inv] 0: 3 minecraft:diamond");
        assertHas(out, "[Bob] You are not in a country.");
        assertHas(out, "[Bob] Chunk claimed for Gaul.");
        // A leader who is away gets the chest back at the next login.
        chestHolds("Gaul", 2);
        // Bob quits before the admin deletes Gaul, so the chest comes back when he joins again.
        out = run("quit Bob", "console /territoriaadmin delete Gaul", "join Bob", "Bob inv");
        assertHas(out, "[Bob] Stacks returned to you from your disbanded country's chest: 1.");
        assertHas(out, "[Bob inv] 0: 2 minecraft:diamond");
    }
}
