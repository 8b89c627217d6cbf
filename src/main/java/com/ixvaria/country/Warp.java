/*
 * An immutable country warp that round-trips through a CompoundTag, one key per component. save
 * and load use the same seven keys, so renaming a key in only one of them stops saved warps from
 * loading back.
 */
package com.ixvaria.country;

import net.minecraft.nbt.CompoundTag;

/** A named teleport point of a country; open warps may be used by outsiders too. */
public record Warp(String name, String dimension, double x, double y, double z, float yaw, boolean open) {

    /**
     * Copies every other component unchanged, so switching access keeps the warp's name, place and
     * facing.
     */
    public Warp withOpen(boolean open) {
        return new Warp(name, dimension, x, y, z, yaw, open);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", name);
        tag.putString("dimension", dimension);
        tag.putDouble("x", x);
        tag.putDouble("y", y);
        tag.putDouble("z", z);
        tag.putFloat("yaw", yaw);
        tag.putBoolean("open", open);
        return tag;
    }

    public static Warp load(CompoundTag tag) {
        return new Warp(tag.getString("name"), tag.getString("dimension"), tag.getDouble("x"),
                tag.getDouble("y"), tag.getDouble("z"), tag.getFloat("yaw"), tag.getBoolean("open"));
    }
}
