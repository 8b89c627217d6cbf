/*
 * Holds everything one country screen shows and serializes it. write emits the scalar fields, then
 * each list as a VarInt count plus entries through writeList, then the Extra block. read consumes
 * the same sequence through readList and reassembles the records. The helper accessors resolve the
 * viewer's role and permissions and decode the flag and tag bitmasks. The format carries no field
 * tags, so read and write must change together and keep their order exactly.
 */
package com.ixvaria.network;

import com.ixvaria.country.Announcement;
import com.ixvaria.country.BankEntry;
import com.ixvaria.country.CountryFlag;
import com.ixvaria.country.CountryMarker;
import com.ixvaria.country.CountryRole;
import com.ixvaria.country.CountryTag;
import com.ixvaria.country.CountryText;
import com.ixvaria.country.LogEntry;
import com.ixvaria.country.MemberStats;
import com.ixvaria.country.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

/**
 * Full data for one country menu.
 */
public record CountryDetails(UUID id, String name,
                             String[] texts,
                             int color, int myRoleId, int chunks, int flags, int tags,
                             List<RoleInfo> roles,
                             List<Member> members,
                             List<CountryMarker> markers,
                             List<LogEntry> logs,
                             long createdAt,
                             List<String> invited,
                             long balance,
                             int chestUsed,
                             List<BankEntry> transactions,
                             Extra extra) {
    /**
     * Indexed by enum ordinal, so texts must hold one entry per CountryText constant, which is
     * also the count read expects on the wire.
     */
    public String text(CountryText field) {
        return texts[field.ordinal()];
    }

    /**
     * Looks up by id first. An unknown id falls back to the MEMBER role, and to the first role if
     * that is absent, so this throws only when roles is empty.
     */
    public RoleInfo role(int roleId) {
        for (RoleInfo role : roles) {
            if (role.id() == roleId) {
                return role;
            }
        }
        // Unknown role: fall back to role id 2, else the first role
        return roles.stream().filter(r -> r.id() == CountryRole.MEMBER).findFirst().orElse(roles.getFirst());
    }

    public RoleInfo myRole() {
        return role(myRoleId);
    }

    /** Configurable roles (everything except leader and outsider). */
    public List<RoleInfo> memberRoles() {
        return roles.stream().filter(r -> !r.isLeader() && !r.isOutsider()).toList();
    }

    /**
     * Goes through role's fallback, so a stale myRoleId is checked against the member role instead
     * of failing.
     */
    public boolean can(Permission permission) {
        return myRole().has(permission);
    }

    public Component roleName(int roleId) {
        return Component.literal(role(roleId).name());
    }

    /**
     * Each CountryFlag owns the bit at its ordinal: ordinal 3 tests mask 8, so flags of 9 has it
     * set. Int shifts wrap at 32, so only ordinals 0 to 31 get distinct bits.
     */
    public boolean flag(CountryFlag flag) {
        return (flags & (1 << flag.ordinal())) != 0;
    }

    /**
     * Same bit-per-ordinal scheme as flag, applied to the tags mask.
     */
    public boolean hasTag(CountryTag tag) {
        return (tags & (1 << tag.ordinal())) != 0;
    }

    void write(FriendlyByteBuf buf) {
        buf.writeUUID(id);
        buf.writeUtf(name);
        // Written without a count; read relies on the length of CountryText.values() instead.
        for (String text : texts) {
            buf.writeUtf(text);
        }
        buf.writeInt(color);
        buf.writeVarInt(myRoleId);
        buf.writeVarInt(chunks);
        buf.writeVarInt(flags);
        buf.writeVarInt(tags);
        writeList(buf, roles, (b, role) -> role.write(b));
        // Member fields go inline in this order, and the week array is capped at MemberStats.DAYS
        // entries when read back.
        writeList(buf, members, (b, m) -> {
            b.writeUUID(m.id());
            b.writeUtf(m.name());
            b.writeVarInt(m.roleId());
            b.writeBoolean(m.online());
            b.writeLong(m.contribution());
            b.writeLong(m.joined());
            b.writeLong(m.lastSeen());
            b.writeVarLong(m.playtime());
            b.writeVarIntArray(m.week());
        });
        writeList(buf, markers, (b, m) -> m.write(b));
        writeList(buf, logs, (b, e) -> e.write(b));
        buf.writeLong(createdAt);
        writeList(buf, invited, FriendlyByteBuf::writeUtf);
        buf.writeLong(balance);
        buf.writeVarInt(chestUsed);
        writeList(buf, transactions, (b, e) -> e.write(b));
        // The Extra fields follow all the base fields, so read collects them into locals and
        // builds Extra only after reading them all.
        writeList(buf, extra.relations(), (b, r) -> {
            b.writeUUID(r.country());
            b.writeUtf(r.name());
            b.writeInt(r.color());
            b.writeUtf(r.relation());
        });
        writeList(buf, extra.wars(), (b, w) -> {
            b.writeUUID(w.enemy());
            b.writeUtf(w.enemyName());
            b.writeBoolean(w.attacker());
            b.writeLong(w.endsAt());
        });
        writeList(buf, extra.trusted(), FriendlyByteBuf::writeUtf);
        // Shifted by one so a value of -1 still fits a VarInt
        buf.writeVarInt(extra.power() + 1);
        // maxClaims uses the same shift by one, so -1 goes out as 0 and read subtracts one to get
        // -1 back.
        buf.writeVarInt(extra.maxClaims() + 1);
        buf.writeLong(extra.tax());
        // Role-specific taxes go as a counted map of role id to amount; roles missing from it fall
        // back to the flat tax in taxFor.
        buf.writeMap(extra.roleTaxes(), FriendlyByteBuf::writeVarInt, FriendlyByteBuf::writeLong);
        buf.writeVarInt(extra.level());
        writeList(buf, extra.plots(), (b, p) -> {
            b.writeVarInt(p.id());
            b.writeUtf(p.name());
            b.writeUtf(p.description());
            b.writeUtf(p.dimension());
            b.writeBlockPos(p.min());
            b.writeBlockPos(p.max());
            b.writeLong(p.price());
            b.writeVarInt(p.days());
            b.writeUtf(p.renter());
            b.writeLong(p.paidUntil());
            // The embassy id is optional and is written as a presence flag before the UUID;
            // embassyName is always written, even when empty.
            b.writeOptional(p.embassy(), FriendlyByteBuf::writeUUID);
            b.writeUtf(p.embassyName());
        });
        writeList(buf, extra.announcements(), (b, a) -> a.write(b));
        writeList(buf, extra.goals(), (b, g) -> {
            b.writeVarInt(g.goal());
            b.writeVarLong(g.progress());
            b.writeVarLong(g.target());
            b.writeBoolean(g.done());
        });
    }

    /**
     * Mirrors write step for step; a read that falls out of line with its matching write shifts
     * every later field.
     */
    static CountryDetails read(FriendlyByteBuf buf) {
        UUID id = buf.readUUID();
        String name = buf.readUtf();
        String[] texts = new String[CountryText.values().length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = buf.readUtf();
        }
        int color = buf.readInt();
        int myRoleId = buf.readVarInt();
        int chunks = buf.readVarInt();
        int flags = buf.readVarInt();
        int tags = buf.readVarInt();
        // RoleInfo and the other types with their own read method must stay in step with their
        // write counterparts.
        List<RoleInfo> roles = readList(buf, RoleInfo::read);
        // Argument order matches the write order above, and Java's left-to-right argument
        // evaluation makes the reads happen in that order.
        List<Member> members = readList(buf, b -> new Member(b.readUUID(), b.readUtf(),
                b.readVarInt(), b.readBoolean(), b.readLong(), b.readLong(), b.readLong(),
                b.readVarLong(), b.readVarIntArray(MemberStats.DAYS)));
        List<CountryMarker> markers = readList(buf, CountryMarker::read);
        List<LogEntry> logs = readList(buf, LogEntry::read);
        long createdAt = buf.readLong();
        List<String> invited = readList(buf, FriendlyByteBuf::readUtf);
        long balance = buf.readLong();
        int chestUsed = buf.readVarInt();
        List<BankEntry> transactions = readList(buf, BankEntry::read);
        List<RelationInfo> relations = readList(buf, b -> new RelationInfo(b.readUUID(), b.readUtf(),
                b.readInt(), b.readUtf()));
        List<WarInfo> wars = readList(buf,
                b -> new WarInfo(b.readUUID(), b.readUtf(), b.readBoolean(), b.readLong()));
        List<String> trusted = readList(buf, FriendlyByteBuf::readUtf);
        // Undoes the shift from write: a wire value of 0 yields -1.
        int power = buf.readVarInt() - 1;
        int maxClaims = buf.readVarInt() - 1;
        long tax = buf.readLong();
        Map<Integer, Long> roleTaxes = buf.readMap(FriendlyByteBuf::readVarInt, FriendlyByteBuf::readLong);
        int level = buf.readVarInt();
        List<PlotInfo> plots = readList(buf, b -> new PlotInfo(b.readVarInt(), b.readUtf(), b.readUtf(),
                b.readUtf(), b.readBlockPos(), b.readBlockPos(), b.readLong(), b.readVarInt(),
                b.readUtf(), b.readLong(), b.readOptional(FriendlyByteBuf::readUUID), b.readUtf()));
        List<Announcement> announcements = readList(buf, Announcement::read);
        List<GoalInfo> goals = readList(buf,
                b -> new GoalInfo(b.readVarInt(), b.readVarLong(), b.readVarLong(), b.readBoolean()));
        Extra extra = new Extra(relations, wars, trusted, power, maxClaims, tax, roleTaxes, level, plots,
                announcements, goals);
        return new CountryDetails(id, name, texts, color, myRoleId, chunks, flags, tags, roles, members,
                markers, logs, createdAt, invited, balance, chestUsed, transactions, extra);
    }

    /**
     * Writes the size as a VarInt, then hands each element to writer; an empty list writes only
     * the zero count.
     */
    private static <T> void writeList(FriendlyByteBuf buf, List<T> list, BiConsumer<FriendlyByteBuf, T> writer) {
        buf.writeVarInt(list.size());
        for (T item : list) {
            writer.accept(buf, item);
        }
    }

    /**
     * Reads the size first and presizes the list with it; a zero count yields an empty mutable
     * list.
     */
    private static <T> List<T> readList(FriendlyByteBuf buf, Function<FriendlyByteBuf, T> reader) {
        int size = buf.readVarInt();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(reader.apply(buf));
        }
        return list;
    }

    /** Member row. */
    public record Member(UUID id, String name, int roleId, boolean online,
                         long contribution, long joined, long lastSeen, long playtime, int[] week) {}

    /** Relations, wars, trusted players, power, taxes, level, plots, board and weekly goals. */
    public record Extra(List<RelationInfo> relations, List<WarInfo> wars,
                        List<String> trusted, int power, int maxClaims, long tax,
                        Map<Integer, Long> roleTaxes,
                        int level, List<PlotInfo> plots,
                        List<Announcement> announcements, List<GoalInfo> goals) {
        /**
         * All lists and maps are empty and every number is zero; power and maxClaims of 0 would go
         * on the wire as 1.
         */
        static final Extra EMPTY = new Extra(List.of(), List.of(), List.of(), 0, 0, 0, Map.of(), 0, List.of(),
                List.of(), List.of());

        /** Tax for the given role (its own value, else the default tax). */
        public long taxFor(int roleId) {
            // With tax 10 and roleTaxes {3=50}, role 3 pays 50 and role 1 pays 10.
            return roleTaxes.getOrDefault(roleId, tax);
        }
    }

    /** A plot offered for rent. */
    public record PlotInfo(int id, String name, String description, String dimension, BlockPos min, BlockPos max,
                           long price, int days, String renter, long paidUntil,
                           Optional<UUID> embassy, String embassyName) {
        /**
         * Both bounds are inclusive, so min (0,0,0) and max (15,3,15) give "16 × 4 × 16".
         */
        public String size() {
            return (max.getX() - min.getX() + 1) + " × " + (max.getY() - min.getY() + 1) + " × "
                    + (max.getZ() - min.getZ() + 1);
        }
    }

    /** Ally/enemy row; relation names the Relation enum plus pending request states. */
    public record RelationInfo(UUID country, String name, int color, String relation) {}

    /** Active war. */
    public record WarInfo(UUID enemy, String enemyName, boolean attacker, long endsAt) {}

    /** One weekly goal: its WeeklyGoals.Goal ordinal, this week's progress and target. */
    public record GoalInfo(int goal, long progress, long target, boolean done) {}
}
