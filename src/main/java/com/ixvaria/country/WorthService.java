package com.ixvaria.country;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;

/** What a country is worth: its bank, its chest, the levels paid for and the land it holds. */
public final class WorthService {
    /** Value of a claim when no claim price is configured. */
    private static final int FREE_CLAIM_VALUE = 10;

    private WorthService() {}

    /**
     * The sum covers the bank, the chest's currency items, every level reached and a value per
     * claim. The caller supplies the claim count.
     */
    public static long worth(MinecraftServer server, Country country, int claims) {
        ServerSettingsData cfg = ServerSettingsData.get(server);
        Item currency = cfg.currency();
        int claimCost = cfg.getInt(ServerSetting.CLAIM_COST);
        int levelCost = cfg.getInt(ServerSetting.LEVEL_COST);

        long worth = country.balance() + country.chest().countItem(currency);
        // Levels already paid for count towards the worth.
        for (int level = 0; level < country.level(); level++) worth += LevelRules.cost(level, levelCost);
        // A claim cost of zero or less falls back to FREE_CLAIM_VALUE per claim.
        worth += (long) claims * (claimCost > 0 ? claimCost : FREE_CLAIM_VALUE);
        return worth;
    }
}
