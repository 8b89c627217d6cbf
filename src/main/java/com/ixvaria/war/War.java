/*
 * Holds one war: its two sides, its start and end times as given, and whether each side wants
 * peace. The peace flags are its only mutable state. save and load round-trip all six values
 * through an NBT compound.
 */
package com.ixvaria.war;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** A declared war between two countries. */
public final class War {

    private final UUID attacker;
    private final UUID defender;
    /**
     * WarService fills start and end with epoch milliseconds from System.currentTimeMillis.
     */
    private final long start;
    private final long end;

    private boolean attackerWantsPeace;
    private boolean defenderWantsPeace;

    public War(UUID attacker, UUID defender, long start, long end) {
        this.attacker = attacker;
        this.defender = defender;
        this.start = start;
        this.end = end;
    }

    public UUID attacker() {
        return attacker;
    }

    public UUID defender() {
        return defender;
    }

    public long start() {
        return start;
    }

    public long end() {
        return end;
    }

    public boolean involves(UUID country) {
        return attacker.equals(country) || defender.equals(country);
    }

    public boolean between(UUID a, UUID b) {
        return (attacker.equals(a) && defender.equals(b)) || (attacker.equals(b) && defender.equals(a));
    }

    /**
     * Any id that is not the attacker returns the attacker, including a country that takes no part
     * in this war.
     */
    public UUID enemyOf(UUID country) {
        return attacker.equals(country) ? defender : attacker;
    }

    /** @return {@code true} if both sides now want peace. */
    public boolean proposePeace(UUID side) {
        if (attacker.equals(side)) {
            attackerWantsPeace = true;
        } else {
            defenderWantsPeace = true;
        }
        return attackerWantsPeace && defenderWantsPeace;
    }

    public boolean wantsPeace(UUID side) {
        return attacker.equals(side) ? attackerWantsPeace : defenderWantsPeace;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("attacker", attacker);
        tag.putUUID("defender", defender);
        tag.putLong("start", start);
        tag.putLong("end", end);
        tag.putBoolean("attacker_peace", attackerWantsPeace);
        tag.putBoolean("defender_peace", defenderWantsPeace);
        return tag;
    }

    /**
     * A tag without the peace keys loads both flags as false.
     */
    public static War load(CompoundTag tag) {
        War war = new War(tag.getUUID("attacker"), tag.getUUID("defender"),
                tag.getLong("start"), tag.getLong("end"));
        war.attackerWantsPeace = tag.getBoolean("attacker_peace");
        war.defenderWantsPeace = tag.getBoolean("defender_peace");
        return war;
    }
}
