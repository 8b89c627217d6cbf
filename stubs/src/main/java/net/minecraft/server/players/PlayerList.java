// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the online players, their op
// levels (kept in the world folder as ops.json) and their saved data (playerdata/<uuid>.snbt:
// position, dimension, inventory, persistent data), loaded at login and written at logout/save.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike Minecraft, saved player data here is plain SNBT text in <uuid>.snbt rather than
 * compressed NBT .dat files, and ops.json entries carry no bypassesPlayerLimit field.
 */
public class PlayerList {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerList.class);

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new LinkedHashMap<>();
    private final Map<UUID, Integer> ops = new LinkedHashMap<>();
    private final Map<UUID, String> opNames = new LinkedHashMap<>();
    private final Path opsFile;
    private final Path playerDataDir;

    public PlayerList(MinecraftServer server) {
        this.server = server;
        this.opsFile = server.getWorldPath(LevelResource.ROOT).resolve("ops.json");
        this.playerDataDir = server.getWorldPath(LevelResource.PLAYER_DATA_DIR);
        loadOps();
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return playersByUUID.get(id);
    }

    /** The online player of that name, in any case. */
    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public int getPlayerCount() {
        return players.size();
    }

    // ---- joining and leaving ----

    /**
     * Logs the player in: remembers the profile, loads its saved data (which may put it in
     * another level), adds it to its level and announces it.
     */
    public void placeNewPlayer(ServerPlayer player) {
        if (playersByUUID.containsKey(player.getUUID())) {
            throw new IllegalStateException(player.getGameProfile().getName() + " is already online");
        }
        server.getProfileCache().add(player.getGameProfile());
        CompoundTag saved = load(player);
        if (saved != null) {
            ServerLevel level = levelOf(saved.getString("Dimension"));
            if (level != null) player.setServerLevel(level);
            player.load(saved);
        }
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        player.serverLevel().addNewPlayer(player);
        broadcastSystemMessage(Component.translatable("multiplayer.player.joined", player.getDisplayName())
                .withStyle(ChatFormatting.YELLOW), false);
    }

    /** Logs the player out: closes its menu, saves it, takes it out of its level and announces it. */
    public void remove(ServerPlayer player) {
        if (!players.remove(player)) return;
        playersByUUID.remove(player.getUUID());
        if (player.hasContainerOpen()) player.closeContainer();
        save(player);
        player.serverLevel().removePlayerImmediately(player);
        broadcastSystemMessage(Component.translatable("multiplayer.player.left", player.getDisplayName())
                .withStyle(ChatFormatting.YELLOW), false);
    }

    /** Brings a dead player back with full health at the overworld spawn. */
    public ServerPlayer respawn(ServerPlayer player) {
        // Minecraft builds a new ServerPlayer on respawn and honours beds and respawn anchors;
        // here the same object comes back, healed and moved to the centre of the overworld spawn.
        player.setHealth(player.getMaxHealth());
        ServerLevel overworld = server.overworld();
        var spawn = overworld.getSharedSpawnPos();
        player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, player.getYRot(), 0.0F);
        return player;
    }

    public void saveAll() {
        players.forEach(this::save);
    }

    @Nullable
    private ServerLevel levelOf(String dimension) {
        ResourceLocation id = ResourceLocation.tryParse(dimension);
        return id == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
    }

    private Path dataFile(ServerPlayer player) {
        return playerDataDir.resolve(player.getStringUUID() + ".snbt");
    }

    @Nullable
    private CompoundTag load(ServerPlayer player) {
        Path file = dataFile(player);
        if (!Files.isRegularFile(file)) return null;
        try {
            return TagParser.parseTag(Files.readString(file, StandardCharsets.UTF_8));
        } catch (Exception e) {
            LOGGER.error("Could not load the data of {}", player.getGameProfile().getName(), e);
            return null;
        }
    }

    private void save(ServerPlayer player) {
        try {
            Files.createDirectories(playerDataDir);
            Files.writeString(dataFile(player), player.saveWithoutId(new CompoundTag()).toString(),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save the data of " + player.getGameProfile().getName(), e);
        }
    }

    // ---- messages ----

    /** Sends the message to the console and every player (to the action bar with overlay). */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer player : new ArrayList<>(players)) player.sendSystemMessage(message, overlay);
    }

    // ---- operators ----

    public void op(GameProfile profile, int level) {
        // Minecraft's op takes only the profile and uses the server's configured operator level;
        // here the caller picks the level.
        ops.put(profile.getId(), level);
        opNames.put(profile.getId(), profile.getName());
        saveOps();
    }

    public boolean isOp(GameProfile profile) {
        return ops.containsKey(profile.getId());
    }

    /** The op level of the profile, 0 for players who are no op. */
    public int getOpLevel(GameProfile profile) {
        return ops.getOrDefault(profile.getId(), 0);
    }

    private void loadOps() {
        if (!Files.isRegularFile(opsFile)) return;
        try {
            JsonArray entries = JsonParser.parseString(Files.readString(opsFile, StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                UUID id = UUID.fromString(entry.get("uuid").getAsString());
                ops.put(id, entry.get("level").getAsInt());
                opNames.put(id, entry.get("name").getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + opsFile, e);
        }
    }

    private void saveOps() {
        JsonArray entries = new JsonArray();
        ops.forEach((id, level) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("uuid", id.toString());
            entry.addProperty("name", opNames.get(id));
            entry.addProperty("level", level);
            entries.add(entry);
        });
        try {
            Files.createDirectories(opsFile.getParent());
            Files.writeString(opsFile, new Gson().toJson(entries), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + opsFile, e);
        }
    }
}
