// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils: UUIDs as four-int arrays (most significant
// bits first), as Minecraft stores them.
package net.minecraft.nbt;

import java.util.UUID;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag createUUID(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static UUID loadUUID(Tag tag) {
        // A null tag gives IllegalArgumentException here; Minecraft's loadUUID throws
        // NullPointerException on it.
        if (!(tag instanceof IntArrayTag array) || array.size() != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type " + Tag.TAG_INT_ARRAY
                    + ", but found " + (tag == null ? "nothing" : tag.getId()) + ".");
        }
        int[] v = array.getAsIntArray();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }
}
