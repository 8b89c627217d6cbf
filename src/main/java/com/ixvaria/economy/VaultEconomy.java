package com.ixvaria.economy;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Money through Vault: whatever economy the server runs - EssentialsX, CMI, a MySQL one - is then
 * the one these letters pay from.
 * <p>
 * Vault is a server plugin and its classes are absent when it is not installed, so it is reached
 * through reflection only.
 */
public final class VaultEconomy implements Economy {
    private static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();

    @Nullable private Object provider;
    private Method getOfflinePlayer;
    private Method has;
    private Method withdraw;
    private Method deposit;
    private Method currencyName;
    private Method success;
    /**
     * This is set only once Vault is known to be absent or unusable, and it stops any further
     * lookups.
     */
    private boolean looked;

    @Override
    public String id() {
        return "vault";
    }

    @Override
    public boolean available() {
        return provider() != null;
    }

    /**
     * Found lazily, and looked up again until a provider is found or Vault turns out to be
     * missing or unusable.
     */
    private @Nullable Object provider() {
        // A missing registration leaves looked false, so a provider registered later is still
        // found on a later call.
        if (provider != null || looked) return provider;
        try {
            Class<?> bukkit = Class.forName("org.bukkit.Bukkit");
            Class<?> economy = Class.forName("net.milkbowl.vault.economy.Economy");
            Class<?> offline = Class.forName("org.bukkit.OfflinePlayer");

            // getServicesManager is static, hence the null receiver.
            Object services = bukkit.getMethod("getServicesManager").invoke(null);
            Object registration = services.getClass().getMethod("getRegistration", Class.class).invoke(services, economy);
            if (registration == null) return null; // Vault is there, no economy provider is yet.
            Object found = registration.getClass().getMethod("getProvider").invoke(registration);

            getOfflinePlayer = bukkit.getMethod("getOfflinePlayer", UUID.class);
            has = economy.getMethod("has", offline, double.class);
            withdraw = economy.getMethod("withdrawPlayer", offline, double.class);
            deposit = economy.getMethod("depositPlayer", offline, double.class);
            currencyName = economy.getMethod("currencyNamePlural");
            success = Class.forName("net.milkbowl.vault.economy.EconomyResponse").getMethod("transactionSuccess");

            // The provider is assigned last, so a non-null provider means every Method field above
            // has been resolved.
            provider = found;
            LOGGER.info("Ixvaria: using the Vault economy ({})", found.getClass().getName());
        } catch (ClassNotFoundException e) {
            looked = true; // No Vault on this server.
        } catch (ReflectiveOperationException | RuntimeException e) {
            looked = true;
            LOGGER.warn("Ixvaria: Vault found but could not be used", e);
        }
        return provider;
    }

    private Object account(ServerPlayer player) throws ReflectiveOperationException {
        // Vault accounts take an OfflinePlayer, which is looked up by the player's UUID.
        return getOfflinePlayer.invoke(null, player.getUUID());
    }

    @Override
    public net.minecraft.network.chat.Component currencyName() {
        try {
            // The name falls back to "$" when Vault is absent, the name is null or blank, or the
            // reflective call fails.
            String name = provider() == null ? "" : (String) currencyName.invoke(provider);
            return net.minecraft.network.chat.Component.literal(name == null || name.isBlank() ? "$" : name);
        } catch (ReflectiveOperationException e) {
            return net.minecraft.network.chat.Component.literal("$");
        }
    }

    @Override
    public boolean withdraw(ServerPlayer player, long amount) {
        try {
            Object account = account(player);
            // Checking the balance first turns insufficient funds into a plain false without a
            // failed transaction. Amounts above 2^53 lose precision as doubles.
            if (!(boolean) has.invoke(provider(), account, (double) amount)) return false;
            // Only a response that reports success counts as paid.
            return (boolean) success.invoke(withdraw.invoke(provider, account, (double) amount));
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("Ixvaria: Vault withdraw failed", e);
            return false;
        }
    }

    @Override
    public void deposit(ServerPlayer player, long amount) {
        try {
            deposit.invoke(provider(), account(player), (double) amount);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("Ixvaria: Vault deposit failed", e);
        }
    }
}
