/*
 * Holds a copy of one CountryRole for the client, with the checks the menu uses to decide what
 * that role may do. Permissions are bits in a long, indexed by Permission ordinal.
 */
package com.ixvaria.network;

import com.ixvaria.country.CountryRole;
import com.ixvaria.country.Permission;

import net.minecraft.network.FriendlyByteBuf;

/**
 * One role, flattened for the wire. Id 0 is the leader, negative ids are outsiders and ids
 * above 2 are custom roles.
 */
public record RoleInfo(int id, String name, int rank, int color, long permissions) {

    public static RoleInfo of(CountryRole role) {
        return new RoleInfo(role.id(), role.name(), role.rank(), role.color(), role.permissionMask());
    }

    public boolean isLeader() {
        return id == CountryRole.LEADER;
    }

    public boolean isOutsider() {
        return id < 0;
    }

    public boolean isCustom() {
        return id > CountryRole.MEMBER;
    }

    /**
     * A higher rank number counts as above. With equal ranks, neither role is above the other.
     */
    public boolean above(RoleInfo other) {
        return rank > other.rank;
    }

    public boolean has(Permission permission) {
        // The leader passes every check, whatever its mask. Outsiders never pass a management
        // permission, even if its bit is set.
        if (isLeader()) return true;
        if (isOutsider() && permission.management()) return false;
        // Example: a permission with ordinal 3 tests the mask bit 1L << 3 = 8.
        return (permissions & (1L << permission.ordinal())) != 0;
    }

    /**
     * read takes the fields in this same order. rank and permissions are variable-length, while
     * color is a fixed 4-byte int.
     */
    void write(FriendlyByteBuf buf) {
        buf.writeVarInt(id);
        buf.writeUtf(name);
        buf.writeVarInt(rank);
        buf.writeInt(color);
        buf.writeVarLong(permissions);
    }

    static RoleInfo read(FriendlyByteBuf buf) {
        return new RoleInfo(buf.readVarInt(), buf.readUtf(), buf.readVarInt(), buf.readInt(),
                buf.readVarLong());
    }
}
