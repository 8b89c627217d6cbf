/*
 * Turns a log line (a timestamp, a translation key and its string arguments) into an NBT compound
 * for saving and into bytes for the network, and back again. Each save/load pair and each
 * write/read pair must use the same fields in the same order.
 */
package com.ixvaria.country;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * One log entry: a translation key with its arguments and a timestamp,
 * saved as NBT and sent over the network.
 */
public record LogEntry(long time, String key, List<String> args) {

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("time", time);
        tag.putString("key", key);
        ListTag argsTag = new ListTag();
        args.forEach(arg -> argsTag.add(StringTag.valueOf(arg)));
        tag.put("args", argsTag);
        return tag;
    }

    public static LogEntry load(CompoundTag tag) {
        List<String> args = new ArrayList<>();
        // The list is read as string tags only, so a missing or differently typed "args" entry
        // loads as an entry with no arguments.
        for (Tag arg : tag.getList("args", Tag.TAG_STRING)) args.add(arg.getAsString());
        return new LogEntry(tag.getLong("time"), tag.getString("key"), args);
    }

    public void write(FriendlyByteBuf buffer) {
        buffer.writeLong(time);
        buffer.writeUtf(key);
        // The argument count goes before the strings so that read knows how many to take back.
        buffer.writeVarInt(args.size());
        args.forEach(buffer::writeUtf);
    }

    public static LogEntry read(FriendlyByteBuf buffer) {
        long time = buffer.readLong();
        String key = buffer.readUtf();
        int count = buffer.readVarInt();
        List<String> args = new ArrayList<>(count);
        for (int i = 0; i < count; i++) args.add(buffer.readUtf());
        return new LogEntry(time, key, args);
    }
}
