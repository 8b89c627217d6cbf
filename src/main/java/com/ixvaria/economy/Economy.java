package com.ixvaria.economy;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Where the money that buys land comes from. Everything else in the mod speaks only of amounts;
 * one way of holding them is picked per server.
 */
public interface Economy {
    /** Short identifier written to the settings, as {@code vault} or {@code items}. */
    String id();

    /** Whether this economy can work on the running server right now. */
    boolean available();

    /** What an amount of it is called, for every message that shows a price. */
    Component currencyName();

    /** Takes {@code amount} from the player. Returns false when they cannot pay. */
    boolean withdraw(ServerPlayer player, long amount);

    /** Gives {@code amount} to the player. */
    void deposit(ServerPlayer player, long amount);
}
