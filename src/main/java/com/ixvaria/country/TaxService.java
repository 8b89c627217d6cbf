package com.ixvaria.country;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Optional daily country tax, collected from online members once per day.
 * If the day passed while they were offline the tax is owed as soon as they
 * return. Members who cannot pay are warned once a day. A tax of zero
 * collects nothing.
 */
public final class TaxService {
    /**
     * 1200 ticks is one minute at 20 ticks per second.
     */
    private static final int CHECK_INTERVAL = 20 * 60; // once per minute
    private static final long DAY = 86_400_000L;

    /** Last day a warning was sent, to avoid spamming every minute. */
    private static final Map<UUID, Long> WARNED = new HashMap<>();

    private TaxService() {
    }

    // ---------------------------------------------------------------- commands

    /**
     * Sets the base tax or a role-specific one. {@code roleText} is blank for
     * the base tax. The ceiling comes from the server settings.
     */
    public static Component setTax(ServerPlayer player, long value, String roleText)
            throws CountryException {
        Country country = CountryService.require(player, Permission.TAXES);
        int max = ServerSettingsData.get(player.server).getInt(ServerSetting.MAX_TAX);
        // Base tax must be 0 to max. A role tax may be negative, and it is then logged and
        // reported as the base tax.
        if (value > max || (value < 0 && roleText.isEmpty())) {
            throw new CountryException("ixvaria.error.tax_range", max);
        }
        if (roleText.isEmpty()) {
            country.setTax(value);
            country.log("ixvaria.log.tax", CountryService.actor(player), String.valueOf(value));
        } else {
            CountryRole role = roleOf(country, roleText);
            country.setRoleTax(role.id(), value);
            String logged = value < 0 ? String.valueOf(country.tax()) : String.valueOf(value);
            country.log("ixvaria.log.role_tax", CountryService.actor(player),
                    role.name(), logged);
        }
        CountryService.changed(player.server, country);
        long shown = value < 0 ? country.tax() : value;
        // The reported amount is clamped to 0 or more.
        return Component.translatable("ixvaria.msg.tax_set", Math.max(0, shown),
                CountryService.currencyName(player));
    }

    private static CountryRole roleOf(Country country, String text) throws CountryException {
        for (CountryRole role : country.memberRoles()) {
            // A role matches by numeric id as text or by case-insensitive name. The first match in
            // memberRoles() order wins.
            if (String.valueOf(role.id()).equals(text) || role.name().equalsIgnoreCase(text)) {
                return role;
            }
        }
        throw new CountryException("ixvaria.error.no_role", text);
    }

    // ---------------------------------------------------------------- collection

    public static void onTick(MinecraftServer server) {
        if (server.getTickCount() % CHECK_INTERVAL != 0) {
            return;
        }
        // This counts whole UTC days since the epoch, so the tax day rolls over at midnight UTC.
        long today = System.currentTimeMillis() / DAY;
        CountryData data = CountryData.get(server);
        for (Country country : data.all()) {
            for (UUID memberId : country.members().keySet()) {
                ServerPlayer member = server.getPlayerList().getPlayer(memberId);
                if (member == null) {
                    continue; // collected when they return
                }
                // The leader never pays tax to themself.
                if (country.isLeader(memberId) || country.taxPaidDay(memberId) >= today
                        || country.taxFor(country.role(memberId).id()) <= 0) {
                    continue;
                }
                collect(member, country, today);
            }
        }
    }

    private static void collect(ServerPlayer member, Country country, long today) {
        long tax = country.taxFor(country.role(member.getUUID()).id());
        try {
            CountryService.takeCurrency(member, tax);
        } catch (CountryException insufficient) {
            // The default of -1 makes the first failure always warn. WARNED is kept only in memory
            // and is never pruned.
            long warned = WARNED.getOrDefault(member.getUUID(), -1L);
            if (warned < today) {
                WARNED.put(member.getUUID(), today);
                member.sendSystemMessage(Component.translatable("ixvaria.msg.tax_unpaid",
                        tax, CountryService.currencyName(member))
                        .withStyle(ChatFormatting.RED));
            }
            return; // still owed; checked again next pass
        }
        // The paid day is recorded only after payment succeeds, so a failed payment is retried on
        // the next minute's pass.
        country.setTaxPaidDay(member.getUUID(), today);
        country.receive(member.getGameProfile().getName(), tax, "ixvaria.bank.tax");
        member.sendSystemMessage(Component.translatable("ixvaria.msg.tax_paid",
                tax, CountryService.currencyName(member), country.name())
                .withStyle(ChatFormatting.GRAY));
        CountryService.changed(member.server, country);
    }
}
