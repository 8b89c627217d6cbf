package com.ixvaria.country;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;

/**
 * The nation level curve: cost doubles per level, and a level needs growth,
 * not just money (members, claims).
 */
public final class LevelRules {
    public static final int MAX_LEVEL = 5;

    private LevelRules() {}

    /** What each level adds on this server. */
    public record Bonus(int warps) {}

    /** The per-level bonuses from the server settings. */
    public static Bonus server() {
        return new Bonus(ServerSettingsData.get().getInt(ServerSetting.LEVEL_WARPS));
    }

    /** Base cost doubles per level. */
    public static long cost(int level, int levelupCost) {
        // The shift runs on a long, so large costs do not wrap as int. Level 0 costs levelupCost;
        // level 3 costs 8 times that.
        return (long) levelupCost << level;
    }

    public static int membersNeeded(int level) {
        // Level 0 needs 2 members, level 4 needs 6.
        return level + 2;
    }

    public static int claimsNeeded(int level) {
        // Level 0 needs 5 claims, level 4 needs 25.
        return (level + 1) * 5;
    }

    /** May a nation of the given size level up to the next level now? */
    public static boolean canLevelUp(int level, int members, int claims, long balance, int levelupCost) {
        // A nation at MAX_LEVEL can never level up. All four conditions must hold at once.
        return level < MAX_LEVEL && members >= membersNeeded(level)
                && claims >= claimsNeeded(level) && balance >= cost(level, levelupCost);
    }
}
