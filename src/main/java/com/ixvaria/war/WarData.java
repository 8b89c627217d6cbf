/*
 * Stores the running wars as one SavedData per server, written to NBT as a list under "wars".
 * Lookups scan the list in order, and the side a country is on does not matter for between or
 * atWar. add, remove and a removeAll that removes something call setDirty so the list is saved.
 * Callers that change a War object in place must call setDirty themselves.
 */
package com.ixvaria.war;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** Server-wide storage for the running wars. */
public class WarData extends SavedData {

    /**
     * The third Factory argument is the data fixer type, and it is left null here.
     */
    private static final Factory<WarData> FACTORY = new Factory<>(
            WarData::new,
            WarData::load,
            null
    );

    private final List<War> wars = new ArrayList<>();

    public static WarData get(MinecraftServer server) {
        // Kept in the overworld's storage, so there is one instance per server under the name
        // "ixvaria_wars".
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "ixvaria_wars");
    }

    /**
     * Returns a read-only view of the live list, not a copy. Callers that end wars while iterating
     * must copy it first.
     */
    public List<War> all() {
        return Collections.unmodifiableList(wars);
    }

    /**
     * Returns the first war between the two countries in either order, or null if there is none.
     */
    public @Nullable War between(UUID a, UUID b) {
        return wars.stream().filter(w -> w.between(a, b)).findFirst().orElse(null);
    }

    /**
     * Stream.toList gives an unmodifiable snapshot of the matching wars.
     */
    public List<War> of(UUID country) {
        return wars.stream().filter(w -> w.involves(country)).toList();
    }

    public boolean atWar(UUID a, UUID b) {
        return between(a, b) != null;
    }

    public void add(War war) {
        wars.add(war);
        setDirty();
    }

    /**
     * War does not override equals, so this removes only the same War object.
     */
    public void remove(War war) {
        wars.remove(war);
        setDirty();
    }

    public void removeAll(UUID country) {
        if (wars.removeIf(w -> w.involves(country))) {
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        wars.forEach(war -> list.add(war.save()));
        tag.put("wars", list);
        return tag;
    }

    private static WarData load(CompoundTag tag, HolderLookup.Provider registries) {
        WarData data = new WarData();
        // If "wars" is missing, getList gives an empty list, so the data loads with no wars.
        for (Tag entry : tag.getList("wars", Tag.TAG_COMPOUND)) {
            data.wars.add(War.load((CompoundTag) entry));
        }
        return data;
    }
}
