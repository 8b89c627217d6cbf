package com.ixvaria.country;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;

import java.time.LocalDate;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * Weekly goals: a counter per goal and country, and a reward paid out the
 * moment a country reaches the target. The week rolls over on Monday.
 */
public final class WeeklyGoals {
    public enum Goal {
        CLAIMS, PLAYTIME, DEPOSITS, MEMBERS;

        public String key() {
            return "ixvaria.goal." + name().toLowerCase(Locale.ROOT);
        }
    }

    private WeeklyGoals() {}

    public static boolean enabled() {
        return ServerSettingsData.get().getInt(ServerSetting.GOAL_REWARD) > 0;
    }

    /** The goal week counter: weeks since the epoch, each starting on a Monday. */
    public static long currentWeek() {
        // Epoch day 0 is a Thursday, so adding 3 moves week boundaries to Monday. Day 3 gives 0
        // and day 4, a Monday, gives (4+3)/7 = 1. The date uses the system default time zone.
        return Math.floorDiv(LocalDate.now().toEpochDay() + 3, 7);
    }

    /** The weekly target; the playtime target scales with the member count. */
    public static long target(Country country, Goal goal) {
        return switch (goal) {
            case CLAIMS -> 5;
            // Counts at least two members: 1 member gives 240 and 5 members give 600.
            case PLAYTIME -> 120L * Math.max(2, country.members().size());
            case DEPOSITS -> 100;
            case MEMBERS -> 1;
        };
    }

    /** Advance a goal counter; pays the reward once the target is reached. */
    public static void add(MinecraftServer server, Country country, Goal goal, long amount) {
        if (!enabled() || country.isServer()) {
            return;
        }
        // Rolls over before reading, so progress from an earlier week is never counted.
        country.rollGoals(currentWeek());
        // Once a goal is done, the reward is paid at most once per goal per week.
        if (country.goalDone(goal)) {
            return;
        }
        // Negative amounts can lower progress but never below zero.
        long progress = Math.max(0, country.goalProgress(goal) + amount);
        country.setGoalProgress(goal, progress);
        if (progress < target(country, goal)) {
            return;
        }
        country.setGoalDone(goal);
        int reward = ServerSettingsData.get(server).getInt(ServerSetting.GOAL_REWARD);
        country.receive("Server", reward, "ixvaria.bank.goal");
        country.log("ixvaria.log.goal_done", goal.key(), String.valueOf(reward));
        CountryService.notifyMembers(server, country,
                Component.translatable("ixvaria.msg.goal_done",
                        Component.translatable(goal.key()), reward,
                        CountryService.currencyName(null)).withStyle(ChatFormatting.GOLD));
        CountryService.changed(server, country);
    }
}
