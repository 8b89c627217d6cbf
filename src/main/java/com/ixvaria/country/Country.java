/*
 * Holds the full state of one country and converts it to and from an NBT compound. That state
 * covers membership and roles, permissions, the bank balance with its ledger and item chest,
 * diplomacy, taxes and upkeep, plots, warps, pinned announcements and weekly goal counters. Role
 * ids tie the members map, per-role taxes and permission checks together. Diplomacy changes also
 * clear embassies on this country's own plots. The event journal and the bank ledger are
 * newest-first deques trimmed to MAX_LOGS, and the pinned announcements list is trimmed to
 * Announcement.MAX_PINNED. Loading rebuilds the roles first, upgrading older layouts by
 * role_version and by the presence of legacy keys, and only then reads the roster.
 */
package com.ixvaria.country;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Instances come either from the public constructor, for a newly founded country, or from load.
 * load goes through the private constructor and then fills every other field from the tag.
 */
public final class Country {

    public static final int MAX_MARKERS = 50;
    public static final int MAX_MARKER_NAME = 32;
    /** Предел журнала событий и журнала операций банка. */
    public static final int MAX_LOGS = 100;
    /** Наибольшее число игровых ролей. */
    public static final int MAX_MEMBER_ROLES = 6;
    /** Version of the role/permission format stored in NBT. */
    private static final int ROLE_VERSION = 3;
    /** Передаётся в {@link Plot#load} для записей участков старого формата. */
    private static final int LEGACY_PLOT_DAYS = 7;

    private final UUID id;
    private final String name;
    /** member uuid → role id. Начальник имеет роль с id 0. */
    private final Map<UUID, Integer> members = new LinkedHashMap<>();
    /** Все роли этой страны, включая системные. */
    private final Map<Integer, CountryRole> roles = new HashMap<>();
    /**
     * Id given to the next createRole call. It starts at 3 and load never sets it below 3, so
     * created roles get ids from 3 upward.
     */
    private int nextRoleId = 3;

    private final EnumSet<CountryFlag> flags = EnumSet.noneOf(CountryFlag.class);
    private final EnumSet<CountryTag> tags = EnumSet.noneOf(CountryTag.class);
    /**
     * Fields that were never set have no entry and read as an empty string through text(). load
     * only fills fields whose key is present in the tag.
     */
    private final EnumMap<CountryText, String> texts = new EnumMap<>(CountryText.class);
    /** Новые записи — в начале очереди. */
    private final Deque<LogEntry> logs = new ArrayDeque<>();
    private int color;
    /**
     * Construction time for a new country. load overwrites it from the "created" key, or from the
     * oldest log entry when that key is absent.
     */
    private long createdAt = System.currentTimeMillis();
    /**
     * Stays null unless setBanner is called or the loaded bytes pass Flag.valid. save omits the
     * key while it is null.
     */
    @Nullable private byte[] banner;
    private final List<CountryMarker> markers = new ArrayList<>();
    @Nullable private CountryMarker capital;

    /* Страновой банк: общий счёт, кто сколько внёс, журнал операций и ячейка предметов. */
    private long balance;
    /**
     * Net amount per player, changed only by changeBalance. Deposits add and withdrawals subtract,
     * so a value can be negative. chargeFee and receive move the balance without touching any
     * contribution.
     */
    private final Map<UUID, Long> contributions = new HashMap<>();
    /**
     * Bank ledger, newest first, trimmed to MAX_LOGS by recordTransaction. Entries come from
     * changeBalance, chargeFee, receive and the chest listener installed by bindChest.
     */
    private final Deque<BankEntry> transactions = new ArrayDeque<>();
    /**
     * Item moves in the chest reach the ledger only after bindChest has installed its listener.
     */
    private final CountryChest chest = new CountryChest();

    /** Дипломатия: отношения с другими странами. Отсутствующий ключ = NEUTRAL. */
    private final Map<UUID, Relation> relations = new HashMap<>();
    /** Заявки в союз по id другой страны. */
    private final Set<UUID> allyRequests = new HashSet<>();
    /** Доверенные игроки. */
    private final Set<UUID> trusted = new LinkedHashSet<>();
    /** Когда игрок был замечен в последний раз. */
    private final Map<UUID, Long> lastSeen = new HashMap<>();
    /** Статистика участников. */
    private final Map<UUID, MemberStats> stats = new HashMap<>();
    private int level;

    /** Общая ставка налога с гражданина. */
    private long tax;
    /**
     * Ставки налога по id роли.
     * Отсутствующий ключ = платить по общей {@link #tax}.
     */
    private final Map<Integer, Long> roleTaxes = new HashMap<>();
    private long upkeepDay;
    /** Содержание не оплачено. */
    private boolean upkeepOverdue;
    /** День, когда гражданин последний раз платил налог. Отсутствующий ключ = ещё ни разу. */
    private final Map<UUID, Long> taxPaidDay = new HashMap<>();

    /**
     * Keyed by plot id, with insertion order deciding save order. New ids come from takePlotId,
     * and load raises the counter past every loaded id.
     */
    private final Map<Integer, Plot> plots = new LinkedHashMap<>();
    /**
     * Never below 1 after load. takePlotId hands out the current value and then advances it.
     */
    private int nextPlotId = 1;

    /**
     * Exposed unwrapped through warps(), so callers edit this list directly and those edits are
     * saved.
     */
    private final List<Warp> warps = new ArrayList<>();
    /** Pinned board messages, newest first. */
    private final List<Announcement> announcements = new ArrayList<>();
    private final Set<UUID> banned = new HashSet<>();
    /** Admins governing this country without being members. */
    private final Set<UUID> managers = new LinkedHashSet<>();
    /** The "Server" country, left out of membership limits and weekly goals. */
    private boolean server;
    @Nullable private GlobalPos treasury;
    /**
     * Not saved. treasuryView() creates it on first call and reuses it for as long as this object
     * lives.
     */
    @Nullable private TreasuryContainer treasuryView;
    /** The week the goal counters belong to; see {@link WeeklyGoals#currentWeek()}. */
    private long goalWeek;
    /**
     * Counters keyed by goal for the week in goalWeek. rollGoals clears them together with
     * goalsDone when the week changes.
     */
    private final EnumMap<WeeklyGoals.Goal, Long> goalProgress = new EnumMap<>(WeeklyGoals.Goal.class);
    private final EnumSet<WeeklyGoals.Goal> goalsDone = EnumSet.noneOf(WeeklyGoals.Goal.class);

    /**
     * Founds a new country: installs the default roles, seats the founder with the leader role and
     * starts their stats at the current time.
     */
    public Country(UUID id, String name, int color, UUID leader) {
        this(id, name, color);
        for (CountryRole role : CountryRole.defaults()) {
            this.roles.put(role.id(), role);
        }
        members.put(leader, CountryRole.LEADER);
        stats.put(leader, new MemberStats(System.currentTimeMillis()));
    }

    /**
     * Sets only identity and colour, leaving roles, members and everything else at their initial
     * values. load relies on this and fills the rest from the tag.
     */
    private Country(UUID id, String name, int color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }

    /* --- тексты страны --- */

    public String text(CountryText field) {
        // Returns an empty string rather than null for fields that were never set.
        return texts.getOrDefault(field, "");
    }

    public void setText(CountryText field, String value) {
        texts.put(field, value);
    }

    /* --- теги страны --- */

    public boolean hasTag(CountryTag tag) {
        return tags.contains(tag);
    }

    public void setTag(CountryTag tag, boolean value) {
        if (value) {
            tags.add(tag);
        } else {
            tags.remove(tag);
        }
    }

    /** Битовая маска: бит по ординалу тега. */
    public int tagMask() {
        // Example: tags with ordinals 0 and 3 give 1 | 8 = 9. load tests the same bits when
        // reading "tags" back.
        int mask = 0;
        for (CountryTag tag : tags) {
            mask |= 1 << tag.ordinal();
        }
        return mask;
    }

    /* --- журнал событий страны --- */

    /** Новые записи — в начале списка. */
    public Collection<LogEntry> logs() {
        // The result is a read-only view over the live deque, not a copy, so it reflects later
        // log() calls.
        return Collections.unmodifiableCollection(logs);
    }

    /** Записать событие и сразу подрезать журнал до {@link #MAX_LOGS}. */
    public void log(String key, String... args) {
        // The arguments are wrapped with List.of, which rejects null elements, so a null argument
        // throws here.
        logs.addFirst(new LogEntry(System.currentTimeMillis(), key, List.of(args)));
        // Removes from the tail, which is the oldest end. load does not trim, so a journal loaded
        // longer than the limit is cut back on the next call.
        while (logs.size() > MAX_LOGS) {
            logs.removeLast();
        }
    }

    public long createdAt() {
        return createdAt;
    }

    public int color() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Nullable
    public byte[] banner() {
        return banner;
    }

    public void setBanner(byte[] banner) {
        this.banner = banner;
    }

    public List<CountryMarker> markers() {
        return Collections.unmodifiableList(markers);
    }

    public void addMarker(CountryMarker marker) {
        markers.add(marker);
    }

    public void removeMarker(int index) {
        // List.remove(int) throws IndexOutOfBoundsException when the index is outside the list.
        markers.remove(index);
    }

    @Nullable
    public CountryMarker capital() {
        return capital;
    }

    public void setCapital(CountryMarker capital) {
        this.capital = capital;
    }

    public Map<UUID, Integer> members() {
        return Collections.unmodifiableMap(members);
    }

    public boolean isMember(UUID player) {
        return members.containsKey(player);
    }

    /**
     * Роль, которую несёт участник. Не состоящие в стране получают роль с id -1.
     */
    public CountryRole role(UUID player) {
        // Non-members resolve to the VISITOR entry. Members go through role(int) and so share its
        // fallback to the Member role.
        Integer roleId = members.get(player);
        return roleId == null ? roles.get(CountryRole.VISITOR) : role(roleId);
    }

    /** Роль по id. Если такой нет — роль рядового (id 2). */
    public CountryRole role(int roleId) {
        // Example: a member stored with role id 9, when no role 9 exists, is treated as the Member
        // role without the stored id changing.
        CountryRole role = roles.get(roleId);
        return role != null ? role : roles.get(CountryRole.MEMBER);
    }

    public boolean hasRole(int roleId) {
        return roles.containsKey(roleId);
    }

    /** Все роли страны (включая системные) от высшей к низшей. */
    public List<CountryRole> roles() {
        // Sorted by rank, descending, on every call. Stream.toList returns a new unmodifiable
        // list.
        return roles.values().stream()
                .sorted(Comparator.comparingInt(CountryRole::rank).reversed())
                .toList();
    }

    /** Только игровые роли — без начальника и посторонних. */
    public List<CountryRole> memberRoles() {
        // Keeps the order of roles(), dropping the leader role and any role reported as an
        // outsider.
        return roles().stream()
                .filter(role -> !role.isLeader() && !role.isOutsider())
                .toList();
    }

    /**
     * Новая роль встаёт сразу выше «Рядового», но ниже всех остальных
     * и получает копию его прав.
     */
    public CountryRole createRole(String roleName) {
        // Example: Member at rank 1 and Officer at rank 2. The new role takes rank 2 and Officer
        // moves to 3. The leader's rank is never shifted.
        CountryRole member = roles.get(CountryRole.MEMBER);
        int rank = member.rank() + 1;
        // The shift runs before the new role is inserted, so the new role is not bumped itself.
        // Outsider roles at or above the rank move too.
        for (CountryRole role : roles.values()) {
            if (!role.isLeader() && role.rank() >= rank) {
                role.setRank(role.rank() + 1);
            }
        }
        // The id comes from nextRoleId, which is then advanced. The permissions come from the
        // Member role via permissionsCopy.
        CountryRole role = new CountryRole(nextRoleId++, roleName, rank, member.permissionsCopy());
        roles.put(role.id(), role);
        return role;
    }

    /** Удалить игровую роль: её держатели переходят на «Рядового», её ставка налога снимается. */
    public void deleteRole(int roleId) {
        // Other roles keep their ranks, so deleting a role leaves a gap in the ranking. Removing
        // the role tax means no entry remains under the dead id.
        roles.remove(roleId);
        roleTaxes.remove(roleId);
        // Holders move to the Member role so that no roster entry keeps the deleted id. replaceAll
        // keeps insertion order, so the roster order is unchanged.
        members.replaceAll((player, held) -> held == roleId ? CountryRole.MEMBER : held);
    }

    public boolean isLeader(UUID player) {
        // Goes through role(UUID), so a non-member is checked against the visitor role.
        return role(player).isLeader();
    }

    public UUID leader() {
        // Scans members in insertion order. orElseThrow throws NoSuchElementException when no
        // member holds the leader role.
        return members.entrySet().stream()
                .filter(entry -> entry.getValue() == CountryRole.LEADER)
                .map(Map.Entry::getKey)
                .findFirst()
                .orElseThrow();
    }

    /** Принят в страну: получает роль «Рядовой». */
    public void addMember(UUID player) {
        // put overwrites any role the player already held, and the player's stats are replaced
        // with a fresh entry started at the current time.
        members.put(player, CountryRole.MEMBER);
        stats.put(player, new MemberStats(System.currentTimeMillis()));
    }

    public void removeMember(UUID player) {
        // Only the role and the stats go. Contributions, last-seen time, tax days and trust are
        // kept for the player.
        members.remove(player);
        stats.remove(player);
    }

    public void setRole(UUID player, int roleId) {
        // put adds the player when absent. Neither membership nor the existence of roleId is
        // checked here.
        members.put(player, roleId);
    }

    /** Разрешено ли игроку действие по его роли. */
    public boolean can(UUID player, Permission permission) {
        // Non-members are checked against the visitor role's permissions through role(UUID).
        return role(player).has(permission);
    }

    public boolean flag(CountryFlag flag) {
        return flags.contains(flag);
    }

    public void setFlag(CountryFlag flag, boolean value) {
        if (value) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    /** Битовая маска: бит по ординалу флага. */
    public int flagMask() {
        int mask = 0;
        for (CountryFlag flag : flags) {
            mask |= 1 << flag.ordinal();
        }
        return mask;
    }

    public long balance() {
        return balance;
    }

    /** Внести или снять сумму от имени игрока; учитывается в его вкладе. */
    public void changeBalance(UUID player, String playerName, long delta) {
        // Example: a deposit of 100 and then a withdrawal of 30 leave a balance of +70 and a
        // contribution of +70. Two ledger rows are written, each with an empty item.
        balance += delta;
        contributions.merge(player, delta, Long::sum);
        recordTransaction(playerName, delta, "");
    }

    public long contribution(UUID player) {
        return contributions.getOrDefault(player, 0L);
    }

    public Collection<BankEntry> transactions() {
        return Collections.unmodifiableCollection(transactions);
    }

    public CountryChest chest() {
        return chest;
    }

    /**
     * Привязать хранилище: изменения в нём пишутся в журнал банка
     * и помечают данные как изменённые.
     */
    public void bindChest(Runnable dirty) {
        chest.bind(dirty, (player, item, delta) -> {
            // The ledger row uses the acting player's profile name, the item's description id in
            // place of a reason key, and the delta reported by the chest. The listener then marks
            // the data dirty.
            recordTransaction(player.getGameProfile().getName(), delta, item.getDescriptionId());
            dirty.run();
        });
    }

    /** Списать сумму из казны с указанием причины. */
    public void chargeFee(String playerName, long amount, String reasonKey) {
        // Does not count against anyone's contribution. The ledger stores the amount negated, so a
        // fee of 50 is logged as -50.
        balance -= amount;
        recordTransaction(playerName, -amount, reasonKey);
    }

    private void recordTransaction(String playerName, long amount, String item) {
        // Uses the same newest-first, tail-trimmed scheme as log().
        transactions.addFirst(new BankEntry(System.currentTimeMillis(), playerName, amount, item));
        while (transactions.size() > MAX_LOGS) {
            transactions.removeLast();
        }
    }

    public Relation relation(UUID other) {
        // Any country without an entry reads as NEUTRAL.
        return relations.getOrDefault(other, Relation.NEUTRAL);
    }

    public Map<UUID, Relation> relations() {
        return Collections.unmodifiableMap(relations);
    }

    public void setRelation(UUID other, Relation relation) {
        // NEUTRAL is stored as the absence of a key, so relations() holds only non-neutral
        // entries. Every call also drops the ally-request entry for that country, and any relation
        // other than ALLY closes that country's embassies on these plots.
        if (relation == Relation.NEUTRAL) {
            relations.remove(other);
        } else {
            relations.put(other, relation);
        }
        allyRequests.remove(other);
        if (relation != Relation.ALLY) {
            closeEmbassies(other);
        }
    }

    public Set<UUID> allyRequests() {
        return Collections.unmodifiableSet(allyRequests);
    }

    public void requestAlliance(UUID other) {
        allyRequests.add(other);
    }

    /** Забыть другую страну: отношения, заявку в союз и посольства. */
    public void forget(UUID other) {
        // Unlike setRelation(NEUTRAL), this always closes embassies, even for a country that was
        // an ally.
        relations.remove(other);
        allyRequests.remove(other);
        closeEmbassies(other);
    }

    /** Закрыть посольства указанной страны на участках. */
    private void closeEmbassies(UUID other) {
        for (Plot plot : plots.values()) {
            // Calling equals on other means plots whose embassy is null never match.
            if (other.equals(plot.embassy())) {
                plot.setEmbassy(null);
            }
        }
    }

    public Set<UUID> trusted() {
        return Collections.unmodifiableSet(trusted);
    }

    public void setTrusted(UUID player, boolean value) {
        if (value) {
            trusted.add(player);
        } else {
            trusted.remove(player);
        }
    }

    public long lastSeen(UUID player) {
        return lastSeen.getOrDefault(player, 0L);
    }

    public void markSeen(UUID player, long time) {
        lastSeen.put(player, time);
    }

    public MemberStats stats(UUID player) {
        // For an unknown player, member or not, this creates and stores an entry built with 0L,
        // and that entry is then saved with the rest.
        return stats.computeIfAbsent(player, id -> new MemberStats(0L));
    }

    public int level() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long tax() {
        return tax;
    }

    public void setTax(long tax) {
        this.tax = tax;
    }

    /**
     * Сколько с гражданина берёт страна: собственная ставка роли или общая
     * ставка, если для роли отдельная не задавалась.
     */
    public long taxFor(int roleId) {
        // Example: with tax 10 and roleTaxes {3: 0}, role 3 pays 0 and role 2 pays 10.
        return roleTaxes.getOrDefault(roleId, tax);
    }

    /** Ставка для роли; отрицательная снимает свою и откатывает к общей. */
    public void setRoleTax(int roleId, long amount) {
        // An explicit 0 is stored and means the role pays nothing, unlike a removed entry, which
        // falls back to the shared rate.
        if (amount < 0) {
            roleTaxes.remove(roleId);
        } else {
            roleTaxes.put(roleId, amount);
        }
    }

    public Map<Integer, Long> roleTaxes() {
        // Map.copyOf returns an immutable snapshot, so later rate changes are not reflected in it.
        return Map.copyOf(roleTaxes);
    }

    public long upkeepDay() {
        return upkeepDay;
    }

    public boolean upkeepOverdue() {
        return upkeepOverdue;
    }

    public void setUpkeep(long day, boolean overdue) {
        this.upkeepDay = day;
        this.upkeepOverdue = overdue;
    }

    /** День последней уплаты налога гражданином — или {@code -1}, если ещё ни разу. */
    public long taxPaidDay(UUID player) {
        return taxPaidDay.getOrDefault(player, -1L);
    }

    public void setTaxPaidDay(UUID player, long day) {
        taxPaidDay.put(player, day);
    }

    /** Зачислить деньги в казну страны. */
    public void receive(String playerName, long amount, String reasonKey) {
        // Like chargeFee, leaves contributions untouched and logs the amount with its reason key.
        balance += amount;
        recordTransaction(playerName, amount, reasonKey);
    }

    public int takePlotId() {
        // Post-increment returns the current counter and then advances it, so two calls give
        // consecutive ids.
        return nextPlotId++;
    }

    public Map<Integer, Plot> plots() {
        // Returns the live map, not a view, so changes made through it are saved and seen by
        // closeEmbassies.
        return plots;
    }

    /** The live list; callers change warps directly. */
    public List<Warp> warps() {
        return warps;
    }

    public List<Announcement> announcements() {
        return Collections.unmodifiableList(announcements);
    }

    /** Pins a message first; the oldest beyond {@link Announcement#MAX_PINNED} is dropped. */
    public void pin(Announcement announcement) {
        // The newest pin goes to index 0, so unpin(0) removes the latest one and trimming drops
        // from the far end.
        announcements.addFirst(announcement);
        while (announcements.size() > Announcement.MAX_PINNED) {
            announcements.removeLast();
        }
    }

    public void unpin(int index) {
        // The index counts from the newest pin. An index outside the list makes List.remove throw.
        announcements.remove(index);
    }

    public boolean isBanned(UUID player) {
        return banned.contains(player);
    }

    public boolean isServer() {
        return server;
    }

    public boolean isManagedBy(UUID player) {
        return managers.contains(player);
    }

    public void setManaged(UUID player, boolean value) {
        if (value) {
            managers.add(player);
        } else {
            managers.remove(player);
        }
    }

    public Collection<UUID> managers() {
        return Collections.unmodifiableSet(managers);
    }

    /** Where the country's treasury block stands, or null. */
    @Nullable
    public GlobalPos treasury() {
        return treasury;
    }

    public void setTreasury(@Nullable GlobalPos treasury) {
        this.treasury = treasury;
    }

    /** The treasury's container, made on first use and kept. */
    public TreasuryContainer treasuryView() {
        // Created with this country the first time it is asked for and reused afterwards. It is
        // not saved, so a loaded country starts without one.
        if (treasuryView == null) {
            treasuryView = new TreasuryContainer(this);
        }
        return treasuryView;
    }

    /** Starts fresh counters when {@code week} is not the stored goal week. */
    public void rollGoals(long week) {
        // Example: with week 12 stored, rollGoals(13) clears both collections and stores 13. A
        // second rollGoals(13) changes nothing.
        if (week != goalWeek) {
            goalWeek = week;
            goalProgress.clear();
            goalsDone.clear();
        }
    }

    public boolean goalDone(WeeklyGoals.Goal goal) {
        return goalsDone.contains(goal);
    }

    public long goalProgress(WeeklyGoals.Goal goal) {
        return goalProgress.getOrDefault(goal, 0L);
    }

    public void setGoalProgress(WeeklyGoals.Goal goal, long progress) {
        // Overwrites the stored value for the goal rather than adding to it.
        goalProgress.put(goal, progress);
    }

    public void setGoalDone(WeeklyGoals.Goal goal) {
        goalsDone.add(goal);
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        // Writes every persisted field into one compound, under the keys load reads. Legacy keys
        // (leader, members, role_names, permissions, role) are never written, so a saved country
        // always reloads through the current-format branches.
        CompoundTag tag = new CompoundTag();
        tag.putInt("level", level);
        tag.putLong("tax", tax);
        CompoundTag roleTaxTag = new CompoundTag();
        // Compound keys are strings, so role ids are stored as their decimal text and load parses
        // them back with Integer.parseInt.
        roleTaxes.forEach((role, amount) -> roleTaxTag.putLong(String.valueOf(role), amount));
        tag.put("role_tax", roleTaxTag);
        tag.putLong("upkeep_day", upkeepDay);
        tag.putBoolean("upkeep_overdue", upkeepOverdue);
        CompoundTag taxTag = new CompoundTag();
        taxPaidDay.forEach((player, day) -> taxTag.putLong(player.toString(), day));
        tag.put("tax_paid", taxTag);
        ListTag plotList = new ListTag();
        plots.values().forEach(plot -> plotList.add(plot.save()));
        tag.put("plots", plotList);
        tag.putInt("next_plot", nextPlotId);
        CompoundTag relationTag = new CompoundTag();
        relations.forEach((other, relation) -> relationTag.putString(other.toString(), relation.name()));
        tag.put("relations", relationTag);
        ListTag requestList = new ListTag();
        allyRequests.forEach(other -> requestList.add(NbtUtils.createUUID(other)));
        tag.put("ally_requests", requestList);
        ListTag trustedList = new ListTag();
        trusted.forEach(player -> trustedList.add(NbtUtils.createUUID(player)));
        tag.put("trusted", trustedList);
        CompoundTag seenTag = new CompoundTag();
        lastSeen.forEach((player, time) -> seenTag.putLong(player.toString(), time));
        tag.put("last_seen", seenTag);
        CompoundTag statsTag = new CompoundTag();
        stats.forEach((player, value) -> statsTag.put(player.toString(), value.save()));
        tag.put("member_stats", statsTag);
        tag.putLong("balance", balance);
        CompoundTag contributionTag = new CompoundTag();
        contributions.forEach((player, amount) -> contributionTag.putLong(player.toString(), amount));
        tag.put("contributions", contributionTag);
        ListTag transactionList = new ListTag();
        // Iterates the deque from its head, so the list is written newest first, and load's
        // addLast keeps that order.
        transactions.forEach(entry -> transactionList.add(entry.save()));
        tag.put("transactions", transactionList);
        tag.put("chest", chest.save(registries));
        tag.putUUID("id", id);
        tag.putString("name", name);
        // Only texts that were set are written, each under its field's own top-level key.
        texts.forEach((field, value) -> tag.putString(field.tagKey(), value));
        tag.putInt("color", color);
        tag.putLong("created", createdAt);
        tag.putInt("flags", flagMask());
        tag.putInt("tags", tagMask());
        ListTag roleList = new ListTag();
        roles.values().forEach(role -> roleList.add(role.save()));
        tag.put("roles", roleList);
        tag.putInt("next_role", nextRoleId);
        // Storing the current version means that loading this tag runs neither permission
        // migration.
        tag.putInt("role_version", ROLE_VERSION);
        ListTag logList = new ListTag();
        logs.forEach(entry -> logList.add(entry.save()));
        tag.put("logs", logList);
        if (banner != null) {
            tag.putByteArray("banner", banner);
        }
        if (capital != null) {
            tag.put("capital", capital.save());
        }
        ListTag markerList = new ListTag();
        markers.forEach(marker -> markerList.add(marker.save()));
        tag.put("markers", markerList);
        ListTag roster = new ListTag();
        // Each member becomes a compound with the UUID and numeric role id, the shape load reads
        // when "leader" is absent.
        members.forEach((player, roleId) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", player);
            entry.putInt("role_id", roleId);
            roster.add(entry);
        });
        tag.put("roster", roster);
        ListTag warpList = new ListTag();
        warps.forEach(warp -> warpList.add(warp.save()));
        tag.put("warps", warpList);
        ListTag announcementList = new ListTag();
        announcements.forEach(note -> announcementList.add(note.save()));
        tag.put("announcements", announcementList);
        ListTag bannedList = new ListTag();
        banned.forEach(player -> bannedList.add(NbtUtils.createUUID(player)));
        tag.put("banned", bannedList);
        ListTag managerList = new ListTag();
        managers.forEach(player -> managerList.add(NbtUtils.createUUID(player)));
        tag.put("managers", managerList);
        tag.putBoolean("server", server);
        // Stored as the dimension id plus a three-int array. load accepts it only when it reads
        // back a parseable id and exactly three ints.
        if (treasury != null) {
            CompoundTag treasuryTag = new CompoundTag();
            treasuryTag.putString("dimension", treasury.dimension().location().toString());
            treasuryTag.putIntArray("pos", new int[]{treasury.pos().getX(), treasury.pos().getY(), treasury.pos().getZ()});
            tag.put("treasury", treasuryTag);
        }
        tag.putLong("goal_week", goalWeek);
        CompoundTag goalTag = new CompoundTag();
        // Goals are keyed by enum name, and load looks each known goal up by that name.
        goalProgress.forEach((goal, progress) -> goalTag.putLong(goal.name(), progress));
        tag.put("goal_progress", goalTag);
        ListTag doneList = new ListTag();
        goalsDone.forEach(goal -> doneList.add(StringTag.valueOf(goal.name())));
        tag.put("goals_done", doneList);
        return tag;
    }

    public static Country load(CompoundTag tag, HolderLookup.Provider registries) {
        // Missing keys read as defaults (0, false, or an empty compound or list) through the
        // CompoundTag getters. Roles start empty here and are filled further down.
        Country country = new Country(tag.getUUID("id"), tag.getString("name"), tag.getInt("color"));
        country.level = tag.getInt("level");
        country.tax = tag.getLong("tax");
        CompoundTag roleTaxTag = tag.getCompound("role_tax");
        for (String key : roleTaxTag.getAllKeys()) {
            // A key that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException.
            country.roleTaxes.put(Integer.parseInt(key), roleTaxTag.getLong(key));
        }
        country.upkeepDay = tag.getLong("upkeep_day");
        country.upkeepOverdue = tag.getBoolean("upkeep_overdue");
        CompoundTag taxTag = tag.getCompound("tax_paid");
        for (String key : taxTag.getAllKeys()) {
            country.taxPaidDay.put(UUID.fromString(key), taxTag.getLong(key));
        }
        // Example: with next_plot missing (0) the counter starts at 1, and plots with ids 4 and 7
        // then raise it to 8.
        country.nextPlotId = Math.max(1, tag.getInt("next_plot"));
        for (Tag entry : tag.getList("plots", Tag.TAG_COMPOUND)) {
            // Plot.load receives the current counter and LEGACY_PLOT_DAYS. The id it reports
            // becomes the map key and pushes the counter past it.
            Plot plot = Plot.load((CompoundTag) entry, country.nextPlotId, LEGACY_PLOT_DAYS);
            country.plots.put(plot.id(), plot);
            country.nextPlotId = Math.max(country.nextPlotId, plot.id() + 1);
        }
        CompoundTag relationTag = tag.getCompound("relations");
        for (String key : relationTag.getAllKeys()) {
            // Relation.valueOf needs an exact constant name and throws IllegalArgumentException
            // for any other.
            country.relations.put(UUID.fromString(key), Relation.valueOf(relationTag.getString(key)));
        }
        // getList returns an empty list when the stored list holds a different element type, so
        // UUIDs saved in another form are skipped.
        for (Tag entry : tag.getList("ally_requests", Tag.TAG_INT_ARRAY)) {
            country.allyRequests.add(NbtUtils.loadUUID(entry));
        }
        for (Tag entry : tag.getList("trusted", Tag.TAG_INT_ARRAY)) {
            country.trusted.add(NbtUtils.loadUUID(entry));
        }
        CompoundTag seenTag = tag.getCompound("last_seen");
        for (String key : seenTag.getAllKeys()) {
            country.lastSeen.put(UUID.fromString(key), seenTag.getLong(key));
        }
        CompoundTag statsTag = tag.getCompound("member_stats");
        for (String key : statsTag.getAllKeys()) {
            country.stats.put(UUID.fromString(key), MemberStats.load(statsTag.getCompound(key)));
        }
        country.balance = tag.getLong("balance");
        CompoundTag contributionTag = tag.getCompound("contributions");
        for (String key : contributionTag.getAllKeys()) {
            country.contributions.put(UUID.fromString(key), contributionTag.getLong(key));
        }
        for (Tag entry : tag.getList("transactions", Tag.TAG_COMPOUND)) {
            // addLast rebuilds the ledger in saved order, keeping the newest entry at the head.
            country.transactions.addLast(BankEntry.load((CompoundTag) entry));
        }
        country.chest.load(tag.getCompound("chest"), registries);
        for (CountryText field : CountryText.values()) {
            if (tag.contains(field.tagKey())) {
                country.texts.put(field, tag.getString(field.tagKey()));
            }
        }
        for (CountryTag countryTag : CountryTag.values()) {
            // Shift binds tighter than &, so this tests tags & (1 << ordinal), the layout tagMask
            // writes.
            if ((tag.getInt("tags") & 1 << countryTag.ordinal()) != 0) {
                country.tags.add(countryTag);
            }
        }
        // A "roles" list means the current format: exactly the saved roles are installed, with no
        // defaults added.
        if (tag.contains("roles")) {
            for (Tag entry : tag.getList("roles", Tag.TAG_COMPOUND)) {
                CountryRole role = CountryRole.load((CompoundTag) entry);
                country.roles.put(role.id(), role);
            }
            // The floor keeps the counter at the constructor's starting value when next_role is
            // missing and reads as 0.
            country.nextRoleId = Math.max(tag.getInt("next_role"), 3);
        } else {
            // формат до ролей: имена и права берутся из старых полей
            migrateLegacyRoles(country, tag);
        }
        // A missing role_version reads as 0, so older tags get both migrations, in order, after
        // the roles have been built.
        int roleVersion = tag.getInt("role_version");
        if (roleVersion < 2) {
            // новые права офицерам
            grantNewOfficerPermissions(country);
        }
        if (roleVersion < 3) {
            // новые права ролям по уже выданным
            grantRuleUpdate(country);
        }
        for (Tag entry : tag.getList("logs", Tag.TAG_COMPOUND)) {
            country.logs.addLast(LogEntry.load((CompoundTag) entry));
        }
        // The journal is newest first, so getLast() is the oldest entry. With neither "created"
        // nor any logs, createdAt keeps the time of loading.
        if (tag.contains("created")) {
            country.createdAt = tag.getLong("created");
        } else if (!country.logs.isEmpty()) {
            // даты создания нет — берём время самой старой записи журнала
            country.createdAt = country.logs.getLast().time();
        }
        // getByteArray yields an empty array when the key is absent. The bytes go through
        // Flag.upgrade, and the banner stays null unless Flag.valid accepts the result.
        byte[] banner = tag.getByteArray("banner");
        // флаг старого формата приводится к текущему
        banner = Flag.upgrade(banner);
        if (Flag.valid(banner)) {
            country.banner = banner;
        }
        if (tag.contains("capital")) {
            country.capital = CountryMarker.load(tag.getCompound("capital"));
        }
        for (Tag entry : tag.getList("markers", Tag.TAG_COMPOUND)) {
            country.markers.add(CountryMarker.load((CompoundTag) entry));
        }
        for (CountryFlag flag : CountryFlag.values()) {
            // Uses the same bit test as the tags above, against the mask that flagMask wrote.
            if ((tag.getInt("flags") & 1 << flag.ordinal()) != 0) {
                country.flags.add(flag);
            }
        }
        // The leader is put after the plain members, so a leader also found in the members list
        // ends up with the leader role while keeping that earlier position.
        if (tag.hasUUID("leader")) {
            // формат до ролей: рядовые и начальник
            for (Tag member : tag.getList("members", Tag.TAG_INT_ARRAY)) {
                country.members.put(NbtUtils.loadUUID(member), CountryRole.MEMBER);
            }
            country.members.put(tag.getUUID("leader"), CountryRole.LEADER);
        } else {
            for (Tag entry : tag.getList("roster", Tag.TAG_COMPOUND)) {
                CompoundTag member = (CompoundTag) entry;
                // Entries without role_id map their old role name through legacyRoleId.
                int roleId = member.contains("role_id")
                        ? member.getInt("role_id")
                        // формат до настраиваемых рангов: имя роли → id
                        : legacyRoleId(member.getString("role"));
                country.members.put(member.getUUID("id"), roleId);
            }
        }
        for (Tag entry : tag.getList("warps", Tag.TAG_COMPOUND)) {
            country.warps.add(Warp.load((CompoundTag) entry));
        }
        for (Tag entry : tag.getList("announcements", Tag.TAG_COMPOUND)) {
            country.announcements.add(Announcement.load((CompoundTag) entry));
        }
        for (Tag entry : tag.getList("banned", Tag.TAG_INT_ARRAY)) {
            country.banned.add(NbtUtils.loadUUID(entry));
        }
        for (Tag entry : tag.getList("managers", Tag.TAG_INT_ARRAY)) {
            country.managers.add(NbtUtils.loadUUID(entry));
        }
        country.server = tag.getBoolean("server");
        CompoundTag treasuryTag = tag.getCompound("treasury");
        ResourceLocation treasuryDim = ResourceLocation.tryParse(treasuryTag.getString("dimension"));
        // getIntArray returns an empty array when the key is absent, so the length check below
        // then fails.
        int[] treasuryPos = treasuryTag.getIntArray("pos");
        // A missing or unreadable treasury leaves none bound.
        if (treasuryDim != null && treasuryPos.length == 3) {
            country.treasury = GlobalPos.of(ResourceKey.create(Registries.DIMENSION, treasuryDim),
                    new BlockPos(treasuryPos[0], treasuryPos[1], treasuryPos[2]));
        }
        country.goalWeek = tag.getLong("goal_week");
        CompoundTag goalTag = tag.getCompound("goal_progress");
        // Only names of existing goals are looked up, so unknown keys in the compound are ignored.
        for (WeeklyGoals.Goal goal : WeeklyGoals.Goal.values()) {
            if (goalTag.contains(goal.name())) {
                country.goalProgress.put(goal, goalTag.getLong(goal.name()));
            }
        }
        for (Tag entry : tag.getList("goals_done", Tag.TAG_STRING)) {
            // Matching by name instead of calling valueOf means unknown names are skipped rather
            // than throwing.
            for (WeeklyGoals.Goal goal : WeeklyGoals.Goal.values()) {
                if (goal.name().equals(entry.getAsString())) {
                    country.goalsDone.add(goal);
                }
            }
        }
        return country;
    }

    /**
     * Migration for roles saved before role version 2: grants the Officer role
     * the markers, bank, chest and diplomacy permissions.
     */
    private static void grantNewOfficerPermissions(Country country) {
        // Does nothing when there is no Officer role. Only the listed permissions are switched on,
        // and the role's others are left as they are.
        CountryRole officer = country.roles.get(CountryRole.OFFICER);
        if (officer == null) {
            return;
        }
        for (Permission permission : List.of(Permission.MARKERS, Permission.BANK,
                Permission.CHEST, Permission.DIPLOMACY)) {
            officer.set(permission, true);
        }
    }

    /**
     * Миграция для ролей, сохранённых до версии 3 (начальник не трогается):
     *
     * <ul>
     *   <li>роли со строительством получают сбор урожая, вёдра и огонь;</li>
     *   <li>роли со взаимодействием — животных, жителей, транспорт и декорации;</li>
     *   <li>из посторонних только роль с id -2 получает подбор предметов;</li>
     *   <li>игровые роли — кровати, жемчуг Эндера, подбор и дом, а управляющие
     *       ролями — ещё и новые права управления.</li>
     * </ul>
     */
    private static void grantRuleUpdate(Country country) {
        // The leader role is skipped before any grant.
        for (CountryRole role : country.roles.values()) {
            if (role.isLeader()) {
                continue;
            }
            // The outsider check comes after this and the INTERACT step, so outsider roles also
            // receive these grants when they hold BUILD or INTERACT.
            if (role.has(Permission.BUILD)) {
                for (Permission permission : List.of(Permission.HARVEST, Permission.BUCKETS,
                        Permission.FIRE)) {
                    role.set(permission, true);
                }
            }
            if (role.has(Permission.INTERACT)) {
                for (Permission permission : List.of(Permission.ANIMALS, Permission.VILLAGERS,
                        Permission.VEHICLES, Permission.DECORATIONS)) {
                    role.set(permission, true);
                }
            }
            // Outsiders stop here, so none of them get the beds, pearls, pickup and home set
            // below, except the single pickup grant.
            if (role.isOutsider()) {
                if (role.id() == CountryRole.ALLY) {
                    role.set(Permission.PICKUP, true);
                }
                continue;
            }
            for (Permission permission : List.of(Permission.BEDS, Permission.ENDER_PEARLS,
                    Permission.PICKUP, Permission.HOME)) {
                role.set(permission, true);
            }
            // The grants just above never include MANAGE_ROLES, so this tests what the role
            // already held before the migration.
            if (role.has(Permission.MANAGE_ROLES)) {
                Permission.NEW_MANAGEMENT.forEach(permission -> role.set(permission, true));
            }
        }
    }

    /**
     * One-time migration for worlds saved before countries had custom role names.
     * Names and permissions are copied from the pre-role format; roles
     * with nothing saved keep their freshly generated defaults.
     */
    private static void migrateLegacyRoles(Country country, CompoundTag tag) {
        CompoundTag names = tag.getCompound("role_names");
        CompoundTag perms = tag.getCompound("permissions");
        // Every default role is put into the country, even one with nothing saved, so a legacy
        // country always ends up with the full default set.
        for (CountryRole role : CountryRole.defaults()) {
            String legacy = switch (role.id()) {
                case CountryRole.LEADER -> "LEADER";
                case CountryRole.OFFICER -> "OFFICER";
                case CountryRole.MEMBER -> "MEMBER";
                case CountryRole.VISITOR -> "VISITOR";
                default -> "";
            };
            if (!names.getString(legacy).isEmpty()) {
                role.setName(names.getString(legacy));
            }
            // A saved mask replaces the whole permission set. Example: mask 5 turns on the
            // permissions with ordinals 0 and 2 and turns every other permission off.
            if (perms.contains(legacy)) {
                for (Permission permission : Permission.values()) {
                    role.set(permission, (perms.getInt(legacy) & 1 << permission.ordinal()) != 0);
                }
            }
            country.roles.put(role.id(), role);
        }
    }

    /**
     * Converts pre-custom-rank role names to ids. VISITOR and any other name fall to the Member
     * id.
     */
    private static int legacyRoleId(String legacy) {
        return switch (legacy) {
            case "LEADER" -> CountryRole.LEADER;
            case "OFFICER" -> CountryRole.OFFICER;
            default -> CountryRole.MEMBER;
        };
    }
}
