/*
 * Raises the player's country by one level. It checks the level cap and the LevelRules
 * requirements, then pays the cost from the country treasury and notifies members.
 */
package com.ixvaria.country;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Investing in the country: raising its level enlarges the country's claim
 * limit.
 */
public final class ResearchService {

    private ResearchService() {
    }

    public static Component levelUp(ServerPlayer player) throws CountryException {
        Country country = CountryService.require(player, Permission.RESEARCH);
        int level = country.level();
        if (level >= LevelRules.MAX_LEVEL) {
            throw new CountryException("ixvaria.error.max_level");
        }
        ServerSettingsData settings = ServerSettingsData.get(player.server);
        int baseCost = settings.getInt(ServerSetting.LEVEL_COST);
        // The current chunk count is one of the inputs LevelRules checks.
        int claims = CountryService.chunkCount(player.server, country);
        if (!LevelRules.canLevelUp(level, country.members().size(), claims,
                country.balance(), baseCost)) {
            throw new CountryException("ixvaria.error.level_requirements");
        }
        // The fee is charged before the level is raised, and LevelRules.cost is based on the
        // current level.
        country.chargeFee(CountryService.actor(player),
                LevelRules.cost(level, baseCost), "ixvaria.bank.research");
        // A higher level adds LEVEL_CLAIMS per level to both the power budget and the flat cap in
        // PowerService.
        country.setLevel(level + 1);

        country.log("ixvaria.log.level_up", CountryService.actor(player), String.valueOf(level + 1));
        CountryService.notifyMembers(player.server, country,
                Component.translatable("ixvaria.msg.level_up", country.name(), level + 1)
                        .withStyle(ChatFormatting.GOLD));
        CountryService.changed(player.server, country);
        return null;
    }
}
