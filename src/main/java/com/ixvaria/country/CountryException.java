package com.ixvaria.country;

import net.minecraft.network.chat.Component;

/** Raised when a country action is rejected, carrying the translated reason. */
public class CountryException extends Exception {
    private final Component message;

    public CountryException(String key, Object... args) {
        // No cause, and suppression and stack trace are off, which keeps rejections cheap.
        // getMessage returns the raw key.
        super(key, null, false, false);
        this.message = Component.translatable(key, args);
    }

    public Component message() {
        return this.message;
    }
}
