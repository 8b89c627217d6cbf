package com.ixvaria.economy;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.country.CountryException;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/** Picks and runs the server's economy. */
public final class Economies {
    /** Setting value that picks the first available economy. */
    public static final String AUTO = "auto";

    /** Economies registered by integrations, preferred over the built-in ones. */
    private static final Map<String, Economy> REGISTERED = new LinkedHashMap<>();
    private static final Economy ITEMS = new ItemEconomy();
    /**
     * After the registered economies, auto tries these in this order. ITEMS is always available,
     * so the search ends at items at the latest.
     */
    private static final Economy[] BUILT_IN = {new VaultEconomy(), new CommandEconomy(), ITEMS};

    private Economies() {}

    /** Registers an economy under its id. */
    public static synchronized void register(Economy economy) {
        // A second registration under the same id replaces the first. A registered id also shadows
        // a built-in one of the same name, because byId checks REGISTERED first.
        REGISTERED.put(economy.id(), economy);
    }

    /** Whether {@code id} names an economy that could exist. */
    public static boolean isKnown(String id) {
        // Known only means the id exists. The economy may still be unavailable, and active() then
        // falls back to items.
        if (id.equals(AUTO) || REGISTERED.containsKey(id)) return true;
        for (Economy economy : BUILT_IN) if (economy.id().equals(id)) return true;
        return false;
    }

    public static Economy active() {
        // The setting is trimmed and then compared case-sensitively, so it must match an id
        // exactly.
        String wanted = ServerSettingsData.get().raw(ServerSetting.ECONOMY).trim();
        // A named economy that is not there right now falls back to items.
        if (!wanted.equals(AUTO)) {
            Economy chosen = byId(wanted);
            return chosen != null && chosen.available() ? chosen : ITEMS;
        }

        for (Economy economy : REGISTERED.values()) if (economy.available()) return economy;
        for (Economy economy : BUILT_IN) if (economy.available()) return economy;
        return ITEMS;
    }

    private static Economy byId(String id) {
        Economy registered = REGISTERED.get(id);
        if (registered != null) return registered;
        for (Economy economy : BUILT_IN) if (economy.id().equals(id)) return economy;
        return null;
    }

    /** The economies selectable right now, in the order {@link #active()} prefers them. */
    public static java.util.List<String> availableIds() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Economy economy : REGISTERED.values()) if (economy.available()) ids.add(economy.id());
        for (Economy economy : BUILT_IN) if (economy.available()) ids.add(economy.id());
        return ids;
    }

    /** Whether money is physical items. */
    public static boolean usesItems() {
        // This is an identity check, so a named economy that is unavailable also counts as items
        // here.
        return active() == ITEMS;
    }

    public static net.minecraft.network.chat.Component currencyName() {
        return active().currencyName();
    }

    /**
     * Takes {@code amount} from {@code player}. Throws when the money is
     * not there, no matter which economy is behind it.
     */
    public static void take(ServerPlayer player, long amount) throws CountryException {
        // Zero or negative amounts take nothing and never throw.
        if (amount <= 0) return;
        // The economy is resolved once, so the withdrawal and the error message name the same
        // economy.
        Economy economy = active();
        if (!economy.withdraw(player, amount)) throw new CountryException("ixvaria.error.not_enough_items", amount, economy.currencyName());
    }

    /** Pays {@code amount} to the player through the active economy. */
    public static void give(ServerPlayer player, long amount) {
        // Zero or negative amounts are ignored. A failed deposit is not reported back to the
        // caller.
        if (amount > 0) active().deposit(player, amount);
    }
}
