package com.ixvaria.economy;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;

import net.minecraft.server.level.ServerPlayer;

/**
 * Money through commands: withdrawing and depositing each run a command the server configures.
 * They run with operator rights and the command decides what really happens.
 */
public final class CommandEconomy implements Economy {
    private static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();

    @Override
    public String id() {
        return "command";
    }

    @Override
    public boolean available() {
        // Both commands must be set. A setting of only "/" counts as empty once the slash is
        // stripped.
        return !command(ServerSetting.WITHDRAW_COMMAND).isEmpty()
        && !command(ServerSetting.DEPOSIT_COMMAND).isEmpty();
    }

    private static String command(ServerSetting setting) {
        String raw = ServerSettingsData.get().raw(setting).trim();
        // One leading slash is dropped because the dispatcher parses the command without it.
        return raw.startsWith("/") ? raw.substring(1) : raw;
    }

    @Override
    public net.minecraft.network.chat.Component currencyName() {
        return net.minecraft.network.chat.Component.literal(
            ServerSettingsData.get().raw(ServerSetting.CURRENCY_NAME));
    }

    @Override
    public boolean withdraw(ServerPlayer player, long amount) {
        return run(player, ServerSetting.WITHDRAW_COMMAND, amount);
    }

    @Override
    public void deposit(ServerPlayer player, long amount) {
        // A failed deposit is only logged.
        if (!run(player, ServerSetting.DEPOSIT_COMMAND, amount)) LOGGER.warn("Ixvaria: deposit command failed for {}", player.getGameProfile().getName());
    }

    /** Expands the placeholders and runs the command; success only if it reports one. */
    private static boolean run(ServerPlayer player, ServerSetting setting, long amount) {
        // Every occurrence of each placeholder is replaced. {amount} becomes the plain decimal
        // number, such as 1500.
        String command = command(setting)
        .replace("{player}", player.getGameProfile().getName())
        .replace("{uuid}", player.getStringUUID())
        .replace("{amount}", String.valueOf(amount));
        // The command runs as the server at permission level 4 with feedback suppressed, so it may
        // use operator commands and shows nothing.
        net.minecraft.commands.CommandSourceStack source = player.server.createCommandSourceStack()
            .withSuppressedOutput().withPermission(4);
        try {
            // A result count of 0 counts as failure, and so do parse errors and runtime
            // exceptions.
            return player.server.getCommands().getDispatcher().execute(command, source) > 0;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException | RuntimeException e) {
            return false;
        }
    }
}
