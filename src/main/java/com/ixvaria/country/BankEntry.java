/*
 * Holds one immutable transaction row that can be written to NBT for saving or to a network
 * buffer, each using the same four fields. isMoney treats an empty item string as money.
 */
package com.ixvaria.country;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public record BankEntry(long time, String player, long amount, String item) {
    public boolean isMoney() {
        return item.isEmpty();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("time", time);
        tag.putString("player", player);
        tag.putLong("amount", amount);
        tag.putString("item", item);
        return tag;
    }

    public static BankEntry load(CompoundTag tag) {
        // Missing keys load as zero or empty strings, so an entry saved without an item reads back
        // as money.
        return new BankEntry(tag.getLong("time"), tag.getString("player"),
                tag.getLong("amount"), tag.getString("item"));
    }

    /**
     * The order must match read exactly, because the buffer carries no field names.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeLong(time);
        buf.writeUtf(player);
        buf.writeLong(amount);
        buf.writeUtf(item);
    }

    public static BankEntry read(FriendlyByteBuf buf) {
        return new BankEntry(buf.readLong(), buf.readUtf(), buf.readLong(), buf.readUtf());
    }
}
