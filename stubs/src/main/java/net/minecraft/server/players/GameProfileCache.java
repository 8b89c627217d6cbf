// Stand-in for Minecraft's net.minecraft.server.players.GameProfileCache: every player that ever
// joined, by UUID and by name (any case), kept in the world folder as usercache.json.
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
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Keeps profiles in two maps, by id and by lower-cased name, and rewrites usercache.json after
 * every add. Unlike Minecraft's cache, entries here never expire, carry no expiresOn field, have
 * no size cap and are not ordered by last use.
 */
public class GameProfileCache {
    private final Path file;
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();
    private final Map<String, GameProfile> byName = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        load();
    }

    public void add(GameProfile profile) {
        GameProfile old = byId.put(profile.getId(), profile);
        if (old != null) byName.remove(old.getName().toLowerCase(Locale.ROOT));
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
        save();
    }

    public Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    private void load() {
        if (!Files.isRegularFile(file)) return;
        try {
            JsonArray entries = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                GameProfile profile = new GameProfile(UUID.fromString(entry.get("uuid").getAsString()),
                        entry.get("name").getAsString());
                byId.put(profile.getId(), profile);
                byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    private void save() {
        JsonArray entries = new JsonArray();
        for (GameProfile profile : byId.values()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", profile.getName());
            entry.addProperty("uuid", profile.getId().toString());
            entries.add(entry);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Gson().toJson(entries), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + file, e);
        }
    }
}
