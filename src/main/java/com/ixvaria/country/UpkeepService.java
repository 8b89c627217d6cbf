package com.ixvaria.country;

import com.ixvaria.admin.ModerationLog;
import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.economy.Economies;
import com.ixvaria.network.IxvariaNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Charges each country's upkeep from its bank once a day.
 * A country that cannot pay keeps its land one more day and is warned; one that cannot pay then
 * either loses the claims it cannot pay for, furthest from its centre first.
 */
public final class UpkeepService {
    private UpkeepService() {}

    /** How often, in ticks, claims are priced against the bank. */
    private static final int CHECK_INTERVAL = 1200;
    private static final long DAY = 86_400_000L;

    public static void onTick(MinecraftServer server) {
        // This check runs every 1200 ticks, which is a minute at 20 ticks per second. The day
        // stamp still limits each country to one charge per day.
        if (server.getTickCount() % CHECK_INTERVAL != 0) return;

        int perClaim = ServerSettingsData.get(server).getInt(ServerSetting.CLAIM_UPKEEP);
        // Days are counted since the epoch in UTC, so the day rolls over at midnight UTC.
        long today = System.currentTimeMillis() / DAY;

        // The loop runs over a snapshot, so changes to the country collection made while charging
        // cannot disturb it.
        for (Country country : List.copyOf(CountryData.get(server).all())) {
            if (country.upkeepDay() >= today) continue; // already settled today
            // Upkeep disabled or never stamped: nothing is owed, only the day is stamped.
            if (country.upkeepDay() == 0 || perClaim <= 0) {
                country.setUpkeep(today, false);
                continue;
            }
            charge(server, country, perClaim, today);
        }
        // The data is marked dirty on every check, even when every country was skipped.
        CountryData.get(server).setDirty();
    }

    private static void charge(MinecraftServer server, Country country, int perClaim, long today) {
        int chunks = CountryService.chunkCount(server, country);
        // The product is a long because it can pass the int range: 50,000 claims at 50,000 each is
        // 2.5 billion.
        long owed = (long) chunks * perClaim;
        if (owed <= 0) {
            country.setUpkeep(today, false);
            return;
        }

        if (country.balance() >= owed) {
            country.chargeFee("Server", owed, "ixvaria.bank.upkeep");
            // Paying in full also clears an overdue flag left by an earlier warned day.
            country.setUpkeep(today, false);
            CountryService.changed(server, country);
            return;
        }

        // Cannot pay in full. One warned day of grace, then the land has to give up the difference.
        if (!country.upkeepOverdue()) {
            // Stamping today with the overdue flag sends the next day's check to the branch below,
            // unless the bank can pay in full by then.
            country.setUpkeep(today, true);
            CountryService.notifyMembers(server, country, Component
                .translatable("ixvaria.msg.upkeep_warning", owed, Economies.currencyName(), chunks)
                .withStyle(ChatFormatting.RED));
            return;
        }

        // Grace run out: pay with what is there and drop what cannot be paid for.
        int affordable = (int) (country.balance() / perClaim);
        if (affordable > 0) country.chargeFee("Server", (long) affordable * perClaim, "ixvaria.bank.upkeep");
        int lost = release(server, country, chunks - affordable);

        // Clearing the flag means a later shortfall starts again with a warned day.
        country.setUpkeep(today, false);
        country.log("ixvaria.log.upkeep_lost", String.valueOf(lost));
        ModerationLog.record(server, country.name() + " lost " + lost + " chunks (unpaid upkeep)");
        CountryService.notifyMembers(server, country, Component
            .translatable("ixvaria.msg.upkeep_lost", lost).withStyle(ChatFormatting.RED));
        CountryService.changed(server, country);
    }

    /** Releases the country's {@code count} outermost claims, measured from its spot in each dimension. */
    private static int release(MinecraftServer server, Country country, int count) {
        // Distance is counted from each dimension's own spot (capital or centre of the claims).
        record Owned(ServerLevel level, long chunk, double distance) {}
        List<Owned> owned = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            int[] spot = Territory.spot(country, level);
            // This dimension has no capital and no claims, so there is nothing to release here.
            if (spot == null) continue;
            for (var claim : ClaimData.get(level).all().long2ObjectEntrySet()) {
                if (!country.id().equals(claim.getValue())) continue;
                double x = ChunkPos.getX(claim.getLongKey()) * 16 + 8 - spot[0];
                double z = ChunkPos.getZ(claim.getLongKey()) * 16 + 8 - spot[1];
                // The squared distance orders claims the same way as the true distance, without a
                // square root.
                owned.add(new Owned(level, claim.getLongKey(), x * x + z * z));
            }
        }
        // Claims are sorted furthest first. The sort is stable, so equal distances keep the order
        // the claims were found in.
        owned.sort(Comparator.comparingDouble(Owned::distance).reversed());

        int released = 0;
        for (Owned chunk : owned) {
            // count may exceed the claims found. In that case every claim is released, and the
            // return value gives the smaller number.
            if (released >= count) break;
            ClaimData.get(chunk.level()).set(chunk.chunk(), null);
            PlotService.forgetChunk(country, chunk.level(), chunk.chunk());
            IxvariaNetwork.broadcastClaim(chunk.level(), chunk.chunk(), null);
            released++;
        }
        return released;
    }
}
