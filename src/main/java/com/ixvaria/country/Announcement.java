/*
 * Holds one pinned country message, with its text, author and a long time stamp, and converts it
 * to and from NBT for saving and to and from a network buffer for sending.
 */
package com.ixvaria.country;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/** A message pinned to a country's board. */
public record Announcement(String text, String author, long time) {

    public static final int MAX_TEXT = 200;

    public static final int MAX_PINNED = 5;

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("text", text);
        tag.putString("author", author);
        tag.putLong("time", time);
        return tag;
    }

    public static Announcement load(CompoundTag tag) {
        return new Announcement(tag.getString("text"), tag.getString("author"), tag.getLong("time"));
    }

    /**
     * The field order must match read below; the buffer carries no keys, so a mismatch misreads
     * every later value.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(text);
        buf.writeUtf(author);
        buf.writeLong(time);
    }

    public static Announcement read(FriendlyByteBuf buf) {
        return new Announcement(buf.readUtf(), buf.readUtf(), buf.readLong());
    }
}
