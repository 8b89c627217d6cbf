package com.ixvaria.admin;

import com.ixvaria.network.Packets;
import com.ixvaria.network.WorldIdPayload;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A short random id saved with the world, so it stays the same even if the world is renamed
 * or its folder moved.
 */
public class WorldId extends SavedData {
    /**
     * Creates a new random id when nothing is saved yet. No data fixer is attached.
     */
    private static final SavedData.Factory<WorldId> FACTORY =
            new SavedData.Factory<>(WorldId::new, WorldId::load, null);

    private final String id;

    private WorldId() {
        // The first 8 hex characters of a random UUID.
        this(UUID.randomUUID().toString().substring(0, 8));
        // Marked dirty so a new id is written with the next save. Otherwise a new one would be
        // made every start.
        setDirty();
    }

    private WorldId(String id) {
        this.id = id;
    }

    public static String get(MinecraftServer server) {
        // Stored with the overworld's saved data under "ixvaria_world", and created on the
        // first call.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, "ixvaria_world").id;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("id", id);
        return tag;
    }

    private static WorldId load(CompoundTag tag, HolderLookup.Provider registries) {
        String id = tag.getString("id");
        // A missing or empty id gets replaced with a new random one, which is then saved.
        return id.isEmpty() ? new WorldId() : new WorldId(id);
    }

    /** Sends the world id to a player. */
    public static void onLogin(ServerPlayer player) {
        Packets.toPlayer(player, new WorldIdPayload(get(player.server)));
    }
}
