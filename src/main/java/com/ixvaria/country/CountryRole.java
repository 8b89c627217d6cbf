package com.ixvaria.country;

import java.util.EnumSet;

import net.minecraft.nbt.CompoundTag;

/**
 * A role in a country: an id, a display name, a rank and a permission set.
 *
 * <p>Ids 0-2 are the built-in Leader, Officer and Member. Negative ids are the outsider roles:
 * {@link #ALLY} for a declared ally, {@link #VISITOR} for anyone else. Custom roles take ids above
 * {@link #MEMBER}.</p>
 */
public final class CountryRole {

    public static final int LEADER = 0;
    public static final int OFFICER = 1;
    public static final int MEMBER = 2;
    /**
     * Outsider ids are negative, which is all isOutsider tests.
     */
    public static final int ALLY = -2;
    public static final int VISITOR = -1;

    /** The leader's default rank. */
    public static final int LEADER_RANK = 1000;
    public static final int MAX_NAME = 16;

    /** Default colors, assigned by id. The leader is gold, visitors gray. */
    private static final int[] PALETTE =
            {0xFF5AB8FF, 0xFF7BD88F, 0xFFC792EA, 0xFFF78C6C, 0xFF89DDFF, 0xFFFFCB6B};

    private final int id;
    private String name;
    private int rank;
    private final EnumSet<Permission> permissions;

    public CountryRole(int id, String name, int rank, EnumSet<Permission> permissions) {
        this.id = id;
        this.name = name;
        this.rank = rank;
        // The set is kept as given, not copied, so set() also changes the caller's set.
        this.permissions = permissions;
    }

    /** Fresh built-in roles with their default ranks and permissions. */
    public static CountryRole[] defaults() {
        return new CountryRole[] {
                new CountryRole(LEADER, "Leader", LEADER_RANK, EnumSet.allOf(Permission.class)),
                new CountryRole(OFFICER, "Officer", 50, EnumSet.allOf(Permission.class)),
                new CountryRole(MEMBER, "Member", 10, member()),
                // Roles for outsiders on this country's land; they rank below every member.
                new CountryRole(ALLY, "Ally", 1,
                        EnumSet.of(Permission.DOORS, Permission.INTERACT, Permission.VEHICLES, Permission.PICKUP)),
                new CountryRole(VISITOR, "Visitor", 0, EnumSet.noneOf(Permission.class))
        };
    }

    /**
     * Builds a fresh set on each call, so roles made from it never share state.
     */
    public static EnumSet<Permission> member() {
        EnumSet<Permission> set = EnumSet.of(Permission.BUILD, Permission.CONTAINERS, Permission.DOORS,
                Permission.REDSTONE, Permission.INTERACT, Permission.ATTACK_ANIMALS, Permission.CHEST, Permission.HOME);
        // Adds the whole NEW_LAND group of permissions at once.
        set.addAll(Permission.NEW_LAND);
        return set;
    }

    public int id() { return this.id; }

    public String name() { return this.name; }

    public void setName(String name) { this.name = name; }

    public int rank() { return this.rank; }

    public void setRank(int rank) { this.rank = rank; }

    public boolean isLeader() { return this.id == LEADER; }

    public boolean isOutsider() { return this.id < 0; }

    /** Roles beyond the built-in ones and the outsider roles. */
    public boolean isCustom() { return this.id > MEMBER; }

    /** Whether this role strictly outranks {@code other}. */
    public boolean above(CountryRole other) {
        // Equal ranks do not outrank each other.
        return this.rank > other.rank;
    }

    /** Leaders hold everything implicitly; outsiders never manage, whatever their role says. */
    public boolean has(Permission permission) {
        // The leader check comes first, so removing a permission from the leader role has no
        // effect.
        if (isLeader()) return true;
        // For outsiders, management permissions are denied even when present in their set.
        if (isOutsider() && permission.management()) return false;
        return this.permissions.contains(permission);
    }

    public void set(Permission permission, boolean value) {
        if (value) {
            this.permissions.add(permission);
        } else {
            this.permissions.remove(permission);
        }
    }

    public EnumSet<Permission> permissionsCopy() {
        // Returns a separate set, so callers can edit it without touching the role.
        return this.permissions.isEmpty() ? EnumSet.noneOf(Permission.class) : EnumSet.copyOf(this.permissions);
    }

    /** The permission bit mask; the leader reports everything set. */
    public long permissionMask() {
        // Only the reported mask is forced to full. save stores the leader's actual set.
        return isLeader() ? Permission.mask(EnumSet.allOf(Permission.class)) : Permission.mask(this.permissions);
    }

    /** Default ARGB color of the role. */
    public int color() {
        if (isLeader()) return 0xFFFFCC4D;
        if (isOutsider()) return this.id == ALLY ? 0xFF7BD8C8 : 0xFF9AA0A6;
        // floorMod wraps custom ids onto the palette: id 7 gives 7 mod 6 = 1.
        return PALETTE[Math.floorMod(this.id, PALETTE.length)];
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("id", this.id);
        tag.putString("name", this.name);
        tag.putInt("rank", this.rank);
        // The role's own set is stored here, even for the leader.
        tag.putLong("permissions", Permission.mask(this.permissions));
        return tag;
    }

    public static CountryRole load(CompoundTag tag) {
        return new CountryRole(tag.getInt("id"), tag.getString("name"), tag.getInt("rank"),
                Permission.fromMask(tag.getLong("permissions")));
    }
}
