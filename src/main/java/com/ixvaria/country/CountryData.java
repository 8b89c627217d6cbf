package com.ixvaria.country;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** The server-wide country list, persisted with the overworld saved data. */
public class CountryData extends SavedData {

    private static final Factory<CountryData> FACTORY =
            new Factory<>(CountryData::new, CountryData::load, null);

    /**
     * Insertion order is the save order and the search order of byName and ofPlayer, so the first
     * match wins.
     */
    private final Map<UUID, Country> countries = new LinkedHashMap<>();

    /** Pending invites: the invited player to the countries that invited them. */
    private final Map<UUID, Set<UUID>> invites = new HashMap<>();

    /** The country each player last switched to, when it is not simply the first one. */
    private final Map<UUID, UUID> active = new HashMap<>();

    public static CountryData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "ixvaria_countries");
    }

    public Collection<Country> all() {
        return countries.values();
    }

    @Nullable
    public Country get(UUID id) {
        return countries.get(id);
    }

    @Nullable
    public Country byName(String name) {
        // Case-insensitive: names differing only in case resolve to whichever comes first.
        return countries.values().stream().filter(c -> c.name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The country a player belongs to (the one switched to, if any), or {@code null}. */
    @Nullable
    public Country ofPlayer(UUID player) {
        // The switched-to country counts while the player still belongs to it or manages it.
        Country chosen = active.containsKey(player) ? countries.get(active.get(player)) : null;
        if (chosen != null && (chosen.isMember(player) || chosen.isManagedBy(player))) return chosen;
        // Linear scan of every country on each call; the first country listing the player wins.
        return countries.values().stream().filter(c -> c.isMember(player)).findFirst().orElse(null);
    }

    /** Every country listing the player as a member, in save order. */
    public List<Country> ofMember(UUID player) {
        return countries.values().stream().filter(c -> c.isMember(player)).toList();
    }

    /** Makes {@code country} the one {@link #ofPlayer} returns for the player. */
    public void setActive(UUID player, UUID country) {
        active.put(player, country);
        setDirty();
    }

    public void add(Country country) {
        countries.put(country.id(), country);
        // The chest is bound before marking dirty, so later chest edits also mark this data dirty.
        country.bindChest(this::setDirty);
        setDirty();
    }

    public void remove(UUID id) {
        countries.remove(id);
        // Strips the removed country from every pending invite. Sets left empty stay as entries.
        invites.values().forEach(pending -> pending.remove(id));
        active.values().removeIf(id::equals);
        setDirty();
    }

    /** Records that {@code country} invited {@code player}. */
    public void invite(UUID player, UUID country) {
        // The set keeps invite order, and a repeated invite is a no-op. Nothing is marked dirty.
        invites.computeIfAbsent(player, k -> new LinkedHashSet<>()).add(country);
    }

    /** Countries with a pending invite for {@code player}. */
    public Set<UUID> invitesOf(UUID player) {
        // Returns the stored set itself when present, so changes to it alter the pending invites.
        // Otherwise it returns an immutable empty set.
        return invites.getOrDefault(player, Set.of());
    }

    /** Players with a pending invite from {@code country}. */
    public List<UUID> invitedTo(UUID country) {
        return invites.entrySet().stream().filter(e -> e.getValue().contains(country)).map(Map.Entry::getKey).toList();
    }

    /** Drops {@code player}'s invite from {@code country}; true if it existed. */
    public boolean removeInvite(UUID player, UUID country) {
        Set<UUID> pending = invites.get(player);
        return pending != null && pending.remove(country);
    }

    public void clearInvites(UUID player) {
        invites.remove(player);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        countries.values().forEach(country -> list.add(country.save(registries)));
        tag.put("countries", list);
        CompoundTag activeTag = new CompoundTag();
        active.forEach((player, country) -> activeTag.putUUID(player.toString(), country));
        tag.put("active", activeTag);
        return tag;
    }

    private static CountryData load(CompoundTag tag, HolderLookup.Provider registries) {
        CountryData data = new CountryData();
        for (Tag entry : tag.getList("countries", Tag.TAG_COMPOUND)) {
            Country country = Country.load((CompoundTag) entry, registries);
            // Loaded chests are bound as in add, without add's setDirty during load.
            country.bindChest(data::setDirty);
            data.countries.put(country.id(), country);
        }
        CompoundTag activeTag = tag.getCompound("active");
        for (String key : activeTag.getAllKeys()) {
            data.active.put(UUID.fromString(key), activeTag.getUUID(key));
        }
        return data;
    }
}
