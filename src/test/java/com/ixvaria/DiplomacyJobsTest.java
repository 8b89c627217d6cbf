/*
 * Puts countries into each relation through players' commands and moves time on with tick lines,
 * then reads the outcome from chat, action bars, title packets and the host's own lines.
 * twoCountries and war build the usual start; where no command or short run can reach a state, a
 * test writes it directly through WarData or CountryService.
 */
package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.ixvaria.country.CountryService;
import com.ixvaria.war.War;
import com.ixvaria.war.WarData;

/** Relations, war, capture and home (J20-J23), started by the players' commands and the server's ticks. */
class DiplomacyJobsTest extends HostTest {

    /** Alice leads Rome around chunk 0,0; Bob leads Gaul around chunk 18,18. */
    private void twoCountries() {
        // Bob at 300 64 300 claims chunk 18,18 (300 / 16 rounds down to 18), far from Rome's chunk
        // 0,0.
        run("join Alice", "join Bob", "Alice /country create Rome", "Alice /country claim",
                "Bob goto 300 64 300", "Bob /country create Gaul", "Bob /country claim");
    }

    /**
     * The enemy step comes first, since war on a country that is not an enemy is refused.
     */
    private void war() {
        run("Alice /country enemy Gaul", "Alice /country war Gaul");
    }

    @Test
    void allianceNeedsBothSidesAndNeutralEndsIt() {
        twoCountries();
        // One side's proposal only sends a request; the alliance forms when Bob answers with the
        // same command, and neutral from either side ends it.
        String asked = run("Alice /country ally Gaul");
        assertHas(asked, "[Bob] Rome proposes an alliance. Accept it with /country ally Rome.");
        assertLacks(asked, "now allies");
        assertHas(run("Bob /country ally Rome"), "[Alice] Gaul and Rome are now allies!");
        assertHas(run("Alice /country neutral Gaul"), "[Bob] Rome and Gaul are now neutral.");
        assertHas(run("Alice /country ally Rome"), "[Alice] That is your own country.");
    }

    @Test
    void trustLetsAStrangerUseTheClaim() {
        // The door stands in Rome's chunk 0,0; trust gives Bob the Ally role's rights there until
        // untrust takes them back.
        run("join Alice", "join Bob", "Alice /country create Rome", "Alice /country claim", "setblock 4 64 4 oak_door");
        assertHas(run("Bob use 4 64 4"), "[Bob action bar] This land belongs to Rome. You need the permission \"Use doors\" here.");
        assertHas(run("Alice /country trust Bob"), "[Alice] Bob now has your Ally role's rights on your land.");
        assertHas(run("Bob use 4 64 4"), "[host] Bob used minecraft:oak_door at 4 64 4");
        assertHas(run("Alice /country untrust Bob", "Bob use 4 64 4"), "[host] Bob could not use minecraft:oak_door");
        assertHas(run("Alice /country trust Nobody"), "[Alice] Unknown player: Nobody");
    }

    @Test
    void warNeedsAnEnemyAndPeaceBothSides() {
        twoCountries();
        assertHas(run("Alice /country war Gaul"), "[Alice] You must first declare Gaul an enemy.");
        run("Alice /country enemy Gaul");
        String declared = run("Alice /country war Gaul");
        assertHas(declared, "[Bob packet] title: WAR!");
        assertHas(declared, "[Bob] Rome declared war on Gaul! The war lasts 24 hours.");
        // At war, a hit lands even in a claim with PvP off.
        assertHas(run("Bob hurt Alice"), "[host] Bob was hurt by Alice: the hit landed");
        String proposed = run("Alice /country peace Gaul");
        assertHas(proposed, "[Bob] Rome proposes peace. Accept it with /country peace Rome.");
        assertLacks(proposed, "made peace");
        String peace = run("Bob /country peace Rome");
        assertHas(peace, "[Alice] Rome and Gaul made peace.");
        assertHas(peace, "[Alice packet] title: PEACE");
        assertHas(run("Bob /country peace Rome"), "[Bob] You are not at war with Rome.");
    }

    @Test
    void surrenderOrExpiryEndsTheWar() {
        twoCountries();
        war();
        String surrender = run("Bob /country surrender Rome");
        assertHas(surrender, "[Bob] You surrendered to Rome.");
        assertHas(surrender, "[Alice] The war between Rome and Gaul ended with a surrender.");
        // Gaul is still Rome's enemy after the surrender, so a new war starts at once and is the
        // only one in the list.
        run("Alice /country war Gaul");
        // The war's end time is wall-clock hours away: put it in the past, as if those hours had gone by.
        WarData wars = WarData.get(host.server());
        War war = wars.all().get(0);
        wars.remove(war);
        // Passing the start again as the end gives a war that is already over, so the next ticks
        // end it as time run out.
        wars.add(new War(war.attacker(), war.defender(), war.start(), war.start()));
        assertHas(run("tick 200"), "[Bob] The war between Rome and Gaul is over: time ran out.");
    }

    @Test
    void captureTakesAnEnemyChunkHeldLongEnough() {
        twoCountries();
        run("Alice goto 300 64 300");
        assertHas(run("Alice /country capture"), "[Alice] You can only capture chunks of a country you are at war with.");
        war();
        run("Bob goto 0 64 100");
        // Moving to z=340 puts Alice in chunk 18,21, outside the one she is capturing, so the
        // capture fails on the next tick.
        assertHas(run("Alice /country capture", "Alice goto 300 64 340", "tick"),
                "[Alice action bar] Capture failed: you left the chunk.");
        run("Alice goto 300 64 300");
        assertHas(run("Alice /country capture"), "[Bob] Rome is capturing your chunk 18, 18! Go and defend it.");
        // A capture held through 1200 ticks succeeds, raising Rome to two chunks.
        assertHas(run("tick 1200"), "[Bob] Rome captured a chunk of Gaul at 18, 18!");
        assertHas(run("Alice /country info"), "[Alice] Rome: led by Alice, 1 members, 2 chunks.");
        // A chunk released during the capture is no longer Gaul's to lose.
        run("Bob goto 300 64 316", "Bob /country claim", "Alice goto 300 64 316", "Alice /country capture",
                "Bob /country unclaim", "Bob goto 0 64 100");
        // Bob claimed chunk 18,19 and released it while Alice was capturing it, so the capture
        // fails and Rome keeps two chunks.
        assertHas(run("tick 1200"), "[Alice action bar] Capture failed.");
        assertHas(run("Alice /country info"), "[Alice] Rome: led by Alice, 1 members, 2 chunks.");
    }

    @Test
    void homeWarmsUpAndIsCancelledByMovingOrDamage() throws Exception {
        // Livia: the cooldown is kept per player for the whole run.
        run("join Livia", "Livia /country create Rome");
        assertHas(run("Livia /country home"), "[Livia] Your country has no capital yet.");
        run("Livia /country claim");
        // The capital is set only from the country menu (SET_CAPITAL); no command sets it.
        CountryService.setCapital(host.player("Livia"), 8, 8);
        run("Livia goto 40 64 40");
        // One block of movement cancels the warm-up, and so does damage on the next line.
        assertHas(run("Livia /country home", "Livia goto 41 64 40", "tick"), "[Livia action bar] Teleport cancelled.");
        assertHas(run("Livia /country home", "Livia hurt"), "[Livia action bar] Teleport cancelled.");
        assertHas(run("Livia /country home"), "[Livia] Teleporting in 5 seconds. Don't move!");
        // The 5 seconds are 100 ticks at 20 a second, which this tick line covers.
        assertHas(run("tick 100"), "[Livia action bar] Teleported to Rome.");
        // The capital at 8, 8 puts Livia at the block's centre, 8.5.
        assertEquals(8.5, host.player("Livia").getX());
        assertHas(run("Livia /country home"), "[Livia] You can teleport again in");
    }
}
