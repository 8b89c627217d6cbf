package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

/** Claim and world protection (J28, J29): players' actions and world events on Alice's claim, chunk 0,0. */
class ProtectionJobsTest extends HostTest {

    private static final Pattern REFUSED = Pattern.compile("\\(cancelled\\)|was cancelled|could not pick up");

    private void claimed() {
        run("join Alice", "Alice /country create Rome", "Alice /country claim");
    }

    /** Spawns an entity and returns the id the host printed for it. */
    private String spawn(String entity, String xyz) {
        Matcher m = Pattern.compile("#(\\d+) at").matcher(run("spawn " + entity + " " + xyz));
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Ten actions of a player on the claim, on column x where they change blocks; returns how many refusals were
     * printed (the game sends an entity two clicks: at a point on it, then plain).
     */
    private long act(String who, int x, String cow, String villager) {
        String out = run(who + " goto 8 64 8", who + " break " + x + " 63 1", who + " place " + x + " 64 2 stone",
                who + " use 4 64 4", who + " use 5 64 5", who + " hold water_bucket", who + " use " + x + " 63 3",
                who + " attack " + cow, who + " interact " + villager, who + " pickup emerald", who + " pearl 12 64 12");
        return REFUSED.matcher(out).results().count();
    }

    @Test
    void claimDeniesStrangersButNotTheOwnerOrABypassingOp() {
        claimed();
        run("join Bob", "join Olga op", "setblock 4 64 4 oak_door", "setblock 5 64 5 chest");
        String cow = spawn("cow", "9 64 9");
        String villager = spawn("villager", "10 64 10");
        assertEquals(10, act("Bob", 1, cow, villager));
        assertTrue(host.server().overworld().getBlockState(new BlockPos(1, 63, 1)).is(Blocks.GRASS_BLOCK));
        assertEquals(0, act("Alice", 2, cow, villager));
        assertTrue(host.server().overworld().getBlockState(new BlockPos(2, 63, 1)).isAir());
        assertHas(run("Olga /territoriaadmin bypass"), "[Olga] Protection bypass on");
        assertEquals(0, act("Olga", 3, cow, villager));
        // An armor stand's equipment is taken by the click at a point on it; a boat is placed on water.
        String stand = spawn("armor_stand", "6 64 6");
        assertHas(run("Bob interact " + stand), "Bob could not interact at minecraft:armor_stand #" + stand + " (cancelled)");
        assertHas(run("Bob hold oak_boat", "Bob useitem"), "[host] Bob could not use 1 minecraft:oak_boat (cancelled)");
        // PvP is off in the claim: a hit on a player standing there does not land, even from outside.
        run("Bob goto 40 64 40");
        assertHas(run("Alice hurt Bob"), "[host] Alice was hurt by Bob: the hit did not land (cancelled)");
    }

    @Test
    void worldEventsStopAtTheBorder() {
        claimed();
        String explosion = run("explode 15 63 8");
        assertHas(explosion, "spared)");
        assertTrue(host.server().overworld().getBlockState(new BlockPos(15, 63, 8)).is(Blocks.GRASS_BLOCK));
        assertTrue(host.server().overworld().getBlockState(new BlockPos(16, 63, 8)).isAir());

        run("setblock 16 64 12 stone", "setblock 6 64 12 stone");
        assertHas(run("piston 17 64 12 west"), "[host] the piston at 17 64 12 did not move (cancelled)");
        assertHas(run("piston 5 64 12 east"), "[host] the piston at 5 64 12 pushed 1 blocks east");

        assertHas(run("grief " + spawn("zombie", "8 64 8")), "may not grief");
        assertHas(run("grief " + spawn("zombie", "40 64 40")), "may grief");

        assertHas(run("flow 16 64 14 west"), "[host] water from 16 64 14 did not flow into 15 64 14 (refused)");
        assertHas(run("flow 8 64 14 east"), "[host] water from 8 64 14 flowed into 9 64 14");
        assertHas(run("flow 8 64 13 east minecraft:fire"),
                "[host] fire from 8 64 13 did not flow into 9 64 13 (refused)");

        run("join Bob", "setblock 3 63 14 farmland");
        assertHas(run("Bob trample 3 63 14"), "[host] Bob did not trample minecraft:farmland at 3 63 14 (cancelled)");
        assertHas(run("Alice trample 3 63 14"), "[host] Alice trampled the farmland at 3 63 14 to dirt");
    }
}
